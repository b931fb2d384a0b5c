// Stand-in for the face-verification SDK's result (named as its callers name it): what the server answered.
package unnamed;

import java.io.Serializable;

public class FaceVerifyResult implements Serializable {

    protected int status;
    protected int code;
    protected int subCode;
    protected String message;
    protected String validateData;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getMessage() {
        return message;
    }

    public String getValidateData() {
        return validateData;
    }
}
