package org.galradex.common.response;

/**
 * Envelope of every server reply: result 0 (API_ERRCODE_SUCCESS) means success, any other value
 * is an error explained by descriptions. Subclasses add the payload as data.
 */
public class Result {

    private int result;

    private String descriptions;

    public Result() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }
}
