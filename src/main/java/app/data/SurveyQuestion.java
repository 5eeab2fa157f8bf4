/*
 * Plain holder for one survey question's description, integer message and id, filled through its
 * setters by QuestionnaireData.parse.
 */
package app.data;

public class SurveyQuestion {
    private String description;
    private int message;
    private int id;

    public String getDescription() {
        return description;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public int getMessage() {
        return message;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
