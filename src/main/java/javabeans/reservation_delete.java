package javabeans;

/**
 * Reply of a reservation delete: status tells whether it was done.
 */
public class reservation_delete {

    private String status;

    public String getStatus() {
        return status;
    }
}
