package so.ofo.bluetooth;

/**
 * What observers of the library receive: a result code and an optional reason.
 */
public class ResultBean {

    private int result;
    private String reason;

    public ResultBean(int result, String reason) {
        this.result = result;
        this.reason = reason;
    }

    public int getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "ResultBean{result=" + result + ", reason=" + reason + "}";
    }
}
