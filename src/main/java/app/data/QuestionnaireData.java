/*
 * Builds a questionnaire from a JSON object by hand. parse reads the showButton and userReward
 * strings and turns each entry of the questions array into a SurveyQuestion with a description, a
 * message number and an id. Any exception during parsing is printed, and the partly filled object
 * is still returned. parse leaves status and subtitle unset.
 */
package app.data;

import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionnaireData {
    private String showButton;
    public ArrayList<SurveyQuestion> questions;
    public ResultStatus status;
    public String subtitle;
    public String userReward;

    public String getShowButton() {
        return showButton;
    }

    public void setShowButton(String showButton) {
        this.showButton = showButton;
    }

    // The button text is not stored
    public void setButtonText(String buttonText) {
    }

    public String getUserReward() {
        return userReward;
    }

    public static QuestionnaireData parse(JSONObject jobj) {
        QuestionnaireData data = new QuestionnaireData();
        try {
            data.setButtonText(GeneralUtils.getStringOrEmpty(jobj, "buttonText"));
            data.setShowButton(GeneralUtils.getStringOrEmpty(jobj, "showButton"));
            data.setUserReward(GeneralUtils.getStringOrEmpty(jobj, "userReward"));

            // The list is created before the array is read, so a missing questions key yields an
            // empty list rather than null. A failure on a later row keeps the questions added
            // before it.
            data.questions = new ArrayList<>();
            JSONArray jArray = jobj.getJSONArray("questions");

            JSONObject row;
            SurveyQuestion question;
            for (int i = 0; i < jArray.length(); i++) {
                row = jArray.getJSONObject(i);
                question = new SurveyQuestion();
                question.setDescription(GeneralUtils.getStringOrEmpty(row, "description"));
                question.setMessage(GeneralUtils.getInt(row, "message"));
                question.setId(GeneralUtils.getInt(row, "id"));

                data.questions.add(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    public void setUserReward(String userReward) {
        this.userReward = userReward;

    }

}
