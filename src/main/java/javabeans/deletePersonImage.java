package javabeans;

/**
 * Reply of one request: result is "success" when it was done.
 */
public class deletePersonImage {

    private String result;

    public String getResult() {
        return result;
    }
}
