/*
 * Serializable holder of display and control settings for a subscription dialog plus its list of
 * price rows. Every member is a plain getter or setter except setSubscribeItems, which links each
 * non-null row back to this object through the package-private setBelong before storing the list.
 * That link makes getBelong on a row return the SubscribeData it was attached through. Because
 * each row keeps a reference back to its parent, serializing either object writes out the whole
 * linked graph.
 */
package com.cs.bd.subscribe.client.custom;

import java.io.Serializable;
import java.util.List;

/**
 * 存放所有需要用来自定义界面显示和相关控制数据字段
 */

public class SubscribeData implements Serializable
{
	/**
	 * The video is carried both as a URL and as a file path; nothing here checks that the two
	 * agree.
	 */
	private String videoUrl;
	private String videoFilePath;
	// 弹框的标题
	private String title;
	// 弹框的一行字信息
	private String subTitle;
	// 顶部的大图地址
	private String banner;
	private String description;
	// 更多的提示性文字
	private String moreText;
	// 立即购买顶部的提示语
	private String buttonConfirmText;
	// 关闭按钮位置
	private int closeButtonPosition;
	// 默认按钮特效
	private int defaultButtonEffect;
	// 是否劫持手机硬件Back按钮
	private boolean ifHijackReturnKey;
	// 是否劫持Home键事件
	private boolean ifHijackHomeKey;
	// 默认选中的商品 下标
	private int defaultSelectPrice;
	/**
	 * Assigned only through setSubscribeItems and may be null; rows added to the list after that
	 * call are not back-linked.
	 */
	private List<SubscribeItem> subscribeItems;
	// 是本地模拟
	boolean isLocalData;
	// 劫持硬件Back按钮
	private int hijackReturnKey;
	private int userProperty;

	/**
	 * A free-form string that this class stores and returns without parsing.
	 */
	private String customParams;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSubTitle()
	{
		return subTitle;
	}

	public void setSubTitle(String subTitle)
	{
		this.subTitle = subTitle;
	}

	public String getBanner()
	{
		return banner;
	}

	public void setBanner(String banner)
	{
		this.banner = banner;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getMoreText()
	{
		return moreText;
	}

	public void setMoreText(String moreText)
	{
		this.moreText = moreText;
	}

	public String getButtonConfirmText()
	{
		return buttonConfirmText;
	}

	public void setButtonConfirmText(String buttonConfirmText)
	{
		this.buttonConfirmText = buttonConfirmText;
	}

	public int getCloseButtonPosition()
	{
		return closeButtonPosition;
	}

	public void setCloseButtonPosition(int closeButtonPosition)
	{
		this.closeButtonPosition = closeButtonPosition;
	}

	public int getDefaultButtonEffect()
	{
		return defaultButtonEffect;
	}

	public void setDefaultButtonEffect(int defaultButtonEffect)
	{
		this.defaultButtonEffect = defaultButtonEffect;
	}

	public boolean isIfHijackReturnKey()
	{
		return ifHijackReturnKey;
	}

	public void setIfHijackReturnKey(boolean ifHijackReturnKey)
	{
		this.ifHijackReturnKey = ifHijackReturnKey;
	}

	public boolean isIfHijackHomeKey()
	{
		return ifHijackHomeKey;
	}

	public void setIfHijackHomeKey(boolean ifHijackHomeKey)
	{
		this.ifHijackHomeKey = ifHijackHomeKey;
	}

	/**
	 * Not checked against subscribeItems, so a reader must handle an index outside the list or a
	 * null list.
	 */
	public int getDefaultSelectPrice()
	{
		return defaultSelectPrice;
	}

	public void setDefaultSelectPrice(int defaultSelectPrice)
	{
		this.defaultSelectPrice = defaultSelectPrice;
	}

	public List<SubscribeItem> getSubscribeItems()
	{
		return subscribeItems;
	}

	public boolean isLocalData()
	{
		return isLocalData;
	}

	public void setLocalData(boolean localData)
	{
		isLocalData = localData;
	}

	public String getVideoUrl()
	{
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl)
	{
		this.videoUrl = videoUrl;
	}

	public String getVideoFilePath()
	{
		return videoFilePath;
	}

	public void setVideoFilePath(String videoFilePath)
	{
		this.videoFilePath = videoFilePath;
	}

	/**
	 * Separate from the boolean ifHijackReturnKey; setting one never changes the other.
	 */
	public int getHijackReturnKey()
	{
		return hijackReturnKey;
	}

	public void setHijackReturnKey(int hijackReturnKey)
	{
		this.hijackReturnKey = hijackReturnKey;
	}

	public int getUserProperty()
	{
		return userProperty;
	}

	public void setUserProperty(int userProperty)
	{
		this.userProperty = userProperty;
	}

	public String getCustomParams()
	{
		return customParams;
	}

	/**
	 * 用户可以添加自定义的字段进去
	 */
	public void setCustomParams(String customParams)
	{
		this.customParams = customParams;
	}

	/**
	 * Example: given the list [a, null, b], a and b each get this object as their belong link, the
	 * null entry is skipped, and the same list reference is then stored.
	 */
	public void setSubscribeItems(List<SubscribeItem> subscribeItems)
	{
		// A null list skips the linking loop and simply stores null.
		if (subscribeItems != null)
		{
			for (SubscribeItem subscribeItem : subscribeItems)
			{
				if (subscribeItem != null)
				{
					subscribeItem.setBelong(this);
				}
			}
		}
		// The caller's list object itself is kept, not copied, so later changes to it show up
		// through getSubscribeItems.
		this.subscribeItems = subscribeItems;
	}

	/**
	 * 子项，价目清单中的每一行
	 */
	public static class SubscribeItem implements Serializable
	{
		/**
		 * One price row; it knows its parent only after being passed through setSubscribeItems.
		 */
		private int priceId;
		private String itemTitle;
		private String itemSubTitle;
		private String label;
		private String subscribeId;
		/**
		 * Null until setSubscribeItems links this row; if the row is passed to a second
		 * SubscribeData, the link points to whichever call came last.
		 */
		private SubscribeData mBelong;
		// sku 价目类型
		private String skuType;
		private int serviceType;

		public int getPriceId()
		{
			return priceId;
		}

		public void setPriceId(int priceId)
		{
			this.priceId = priceId;
		}

		public String getItemTitle()
		{
			return itemTitle;
		}

		public void setItemTitle(String itemTitle)
		{
			this.itemTitle = itemTitle;
		}

		public String getItemSubTitle()
		{
			return itemSubTitle;
		}

		public void setItemSubTitle(String itemSubTitle)
		{
			this.itemSubTitle = itemSubTitle;
		}

		public String getLabel()
		{
			return label;
		}

		public void setLabel(String label)
		{
			this.label = label;
		}

		public String getSubscribeId()
		{
			return subscribeId;
		}

		public void setSubscribeId(String subscribeId)
		{
			this.subscribeId = subscribeId;
		}

		/**
		 * Package-private, so only code in this package can set the back link; setSubscribeItems
		 * is the caller shown here.
		 */
		void setBelong(SubscribeData belong)
		{
			mBelong = belong;
		}

		public SubscribeData getBelong()
		{
			return mBelong;
		}

		public void setSkuType(String skuType)
		{
			this.skuType = skuType;
		}

		public String getSkuType()
		{
			return skuType;
		}

		public void setServiceType(int serviceType){
			this.serviceType = serviceType;
		}
		public int getServiceType(){
			return serviceType;
		}
	}
}
