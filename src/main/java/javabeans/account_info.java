package javabeans;

import java.util.List;

/**
 * Reply of an account update: result, and per field the messages of what was refused.
 */
public class account_info {

    private String result;
    private ErrorsBean errors;

    public String getResult() {
        return result;
    }

    public ErrorsBean getErrors() {
        return errors;
    }

    public static class ErrorsBean {
        private List<String> email;
        private List<String> sex;
        private List<String> nickname;

        public List<String> getEmail() {
            return email;
        }

        public List<String> getSex() {
            return sex;
        }

        public List<String> getNickname() {
            return nickname;
        }
    }
}
