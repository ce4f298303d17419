package javabeans;

/**
 * Reply of the work-log user query (service/get-merge); the screen keeps it but reads no field.
 */
public class work_plain_user_info {
}
