/*
 * Holds one questionnaire notice as eight read-only strings filled only by reflection.
 */
package javabeans;

/**
 * One questionnaire notice; survey is "0" while unanswered and "1" once answered.
 */
public class quest_list {

    private String title;
    private String context;
    private String send_date;
    private String event_id;
    private String event_url;
    private String survey_url;
    private String survey;
    private String system;

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
    }

    public String getSend_date() {
        return send_date;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_url() {
        return event_url;
    }

    public String getSurvey_url() {
        return survey_url;
    }

    /**
     * A string, so test it with "0".equals or "1".equals; any other value, including null, is
     * neither state.
     */
    public String getSurvey() {
        return survey;
    }

    public String getSystem() {
        return system;
    }
}
