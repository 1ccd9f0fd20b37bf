package com.cs.bd.ad.http;

import com.cs.bd.ad.http.decrypt.Des;
import com.cs.utils.net.operator.IHttpOperator;
import com.cs.utils.net.request.THttpRequest;
import com.cs.utils.net.response.IResponse;

/**
 * Turns an ad server answer into its text, decrypted with the given Des. Only plain (isZip false)
 * bodies are asked for.
 */
public class AdvertJsonOperator implements IHttpOperator {

	private Des mDes;

	public AdvertJsonOperator(boolean isZip) {
	}

	public AdvertJsonOperator decrypt(Des des) {
		mDes = des;
		return this;
	}

	@Override
	public IResponse operateHttpResponse(THttpRequest request, byte[] body) throws Exception {
		// The body is read as UTF-8 before any decryption.
		String text = new String(body, "UTF-8");
		// Without a Des the text is returned as is. With one, a body that isn't that key's DES
		// text gives a null response.
		final String result = mDes != null ? mDes.decrypt(text) : text;
		return new IResponse() {
			@Override
			public Object getResponse() {
				return result;
			}
		};
	}
}
