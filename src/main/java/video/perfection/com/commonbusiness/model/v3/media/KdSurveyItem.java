/*
 * A survey entry with a question name and id, a survey link, and start and end times kept as
 * strings. It exposes read-only getters, so values come from Gson mapping or from the copy
 * constructor.
 */
package video.perfection.com.commonbusiness.model.v3.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KdSurveyItem extends MeidItemForStatistics {
    @Expose
    @SerializedName("questionName")
    private String questionName;

    @Expose
    @SerializedName("questionId")
    private int questionId;

    @Expose
    @SerializedName("surveyLink")
    private String surveyLink;

    @Expose
    @SerializedName("endTime")
    private String endTime;

    @Expose
    @SerializedName("startTime")
    private String startTime;

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSurveyLink() {
        return surveyLink;
    }

    /**
     * The source goes to the superclass constructor first. The five survey fields are then copied
     * only when the source is non-null.
     */
    public KdSurveyItem(KdSurveyItem bbMediaBasic) {
        super(bbMediaBasic);
        if (bbMediaBasic != null) {
            this.questionName = bbMediaBasic.questionName;
            this.questionId = bbMediaBasic.questionId;
            this.surveyLink = bbMediaBasic.surveyLink;
            this.endTime = bbMediaBasic.endTime;
            this.startTime = bbMediaBasic.startTime;
        }
    }
}
