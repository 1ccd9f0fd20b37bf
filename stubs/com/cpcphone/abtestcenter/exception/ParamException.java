// Stand-in for the outside AB-test centre library (com.cpcphone.abtestcenter), which can't be
// had: the checked exception AbtestCenterService.send throws when a required parameter is missing.
package com.cpcphone.abtestcenter.exception;

public class ParamException extends Exception {

    public ParamException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
