package javabeans;

/**
 * Reply of one request: result is "success" when it was done.
 */
public class upload_self_image {

    private String result;

    public String getResult() {
        return result;
    }
}
