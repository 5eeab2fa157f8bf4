/*
 * Runs one answer in steps. onCreate shows the question and, when labels are given, the proof
 * button; a tap on it opens a PDF picker through the host fragment, whose result the adapter
 * passes back to onPdfPicked. onPdfPicked reads the whole file, checks its PDF signature and
 * uploads it, keeping the server path. Send checks the text and, for proof questions, that an
 * upload finished, then submits everything through ShopsService. Whether labels is null decides
 * both whether a proof is needed and the item type sent.
 */
package app.rewards.adapters.competition;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiService;
import app.api.ShopsService;
import app.data.Category;
import app.data.labels.PopupTexts;
import app.database.DatabaseManager;
import app.database.model.ApiResponse;
import app.endpoints.ParseCallback;
import app.main.database.entities.Competition;

import com.velderen.LadyCash.NL.R;
import com.velderen.general.GeneralUtils;
import com.velderen.general.ResultStatus;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Answers one competition question (loaded with loadCompetitionQuestions): the answer text and, where the
 * question asks for it (labels given), a PDF proof taken from the picker and uploaded at once.
 * On SUCCESS the competition is marked answered and onAnswered runs.
 */
public class CompetitionAnswerDialog extends Dialog implements View.OnClickListener {
    /**
     * Request code shared with CompetitionAdapter.onActivityResult to recognise the picker's
     * result.
     */
    static final int PICK_PDF = 21;
    private final Fragment host;
    private final Competition competition;
    private final Category question;
    private final PopupTexts labels;
    private final Runnable onAnswered;
    private EditText answerField;
    private Button proofButton;
    /**
     * Both start as "", so a question without proof sends empty values; uploadedPath stays ""
     * until an upload succeeds, and that is what the send check tests.
     */
    private String fileName = "", uploadedPath = "";

    public CompetitionAnswerDialog(Fragment host, Competition competition, Category question, PopupTexts labels,
                                   Runnable onAnswered) {
        // Built on the host's activity, so the host must be set and attached when the dialog is
        // created.
        super(host.getActivity());
        this.host = host;
        this.competition = competition;
        this.question = question;
        this.labels = labels;
        this.onAnswered = onAnswered;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_competition_answer);
        ((TextView) findViewById(R.id.txt_competition_question)).setText(question.getName());
        answerField = (EditText) findViewById(R.id.et_competition_answer);
        proofButton = (Button) findViewById(R.id.btn_competition_proof);
        // No labels means no proof step: the button gets neither text nor a listener.
        if (labels != null) {
            proofButton.setText(labels.getUploadPdfLabel());
            proofButton.setVisibility(View.VISIBLE);
            proofButton.setOnClickListener(this);
        }
        findViewById(R.id.btn_competition_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Context context = host.getActivity();
        // The proof button only starts the picker; its result arrives later through onPdfPicked.
        if (v.getId() == R.id.btn_competition_proof) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf");
            // Started on the fragment rather than the dialog because a Dialog has no activity
            // result; the adapter forwards the fragment's result.
            host.startActivityForResult(Intent.createChooser(pick, labels.getUploadPdfLabel()), PICK_PDF);
            return;
        }
        // Trimmed, so an answer of only spaces counts as empty and is refused.
        final String answer = answerField.getText().toString().trim();
        if (answer.isEmpty()) {
            answerField.setError(GeneralUtils.getStringWithAppName(context, R.string.COMPETITION_ANSWER_EMPTY_STRING));
            return;
        }
        // A proof question can't be sent until onPdfPicked has stored a server path.
        if (labels != null && uploadedPath.isEmpty()) {
            GeneralUtils.showSingletonDialog(context, labels.getMissingPdfError());
            return;
        }
        // The item type sent is "StoreTransaction" exactly when labels exist; the question's
        // category id goes as text and the picked file name and uploaded path go along.
        new ShopsService(context).submitQuestionAnswer(new ParseCallback() {
            @Override
            public void onParsed(Object result) {
                ApiResponse response = (ApiResponse) result;
                // Only SUCCESS closes the dialog and records the answer on the item and in the
                // database; otherwise the dialog stays open for another try.
                if (response.status == ResultStatus.SUCCESS) {
                    dismiss();
                    competition.answer = answer;
                    competition.isAnswered = "yes";
                    DatabaseManager.getInstance(host.getActivity()).markCompetitionAnswered(competition);
                    // Lets the adapter rebind the answered row.
                    onAnswered.run();
                }
                // The server's message is shown for both outcomes; a null message falls back to
                // the generic error text.
                GeneralUtils.showSingletonDialog(host.getActivity(), response.message != null ? response.message
                        : GeneralUtils.getStringWithAppName(host.getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }, competition.compId, "" + question.getCategoryId(), answer, fileName, competition.joinType,
                competition.joinFee, labels != null ? "StoreTransaction" : "NO_Type_Parameter", competition.storeId,
                uploadedPath);
    }

    /** The picker's file: refused unless it is a PDF, else uploaded; its path goes with the answer. */
    void onPdfPicked(Uri file) {
        // The whole file is read into memory before any check.
        byte[] pdf = read(file);
        // A PDF must begin with the bytes "%PDF"; a failed read (null), a file under four bytes or
        // any other start is refused with the format error.
        if (pdf == null || pdf.length < 4 || !new String(pdf, 0, 4).equals("%PDF")) {
            GeneralUtils.showSingletonDialog(host.getActivity(), labels.getPdfFormatError());
            return;
        }
        // Taken before the upload and used both as the button text and as the file name sent with
        // the answer; it keeps this value even if the upload fails.
        fileName = file.getLastPathSegment();
        new ApiService(host.getActivity()).uploadCompetitionProof(new ParseCallback() {
            @Override
            public void onParsed(Object response) {
                try {
                    JSONObject reply = new JSONObject((String) response);
                    // A status of Success in any case stores the returned path and shows the file
                    // name on the button.
                    if (reply.getString("status").equalsIgnoreCase("Success")) {
                        uploadedPath = reply.getString("path");
                        proofButton.setText(fileName);
                        // Returning skips the error below; any other status, or a reply that fails
                        // to parse, falls through to it.
                        return;
                    }
                } catch (Exception e) {
                    GeneralUtils.logException(e);
                }
                GeneralUtils.showSingletonDialog(host.getActivity(),
                        GeneralUtils.getStringWithAppName(host.getActivity(), R.string.SOMETHING_WENT_WRONG_MSG));
            }
        }, pdf);
    }

    /**
     * Returns null on any read failure, which onPdfPicked treats like a file that is not a PDF.
     */
    private byte[] read(Uri file) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            GeneralUtils.logException(e);
            return null;
        }
    }
}
