package javabeans;

/**
 * Reply of one request: result is "success" when it was done.
 */
public class register_fcm {

    private String result;

    public String getResult() {
        return result;
    }
}
