/*
 * Gson data object for one video's detail record. Each public field is filled from the JSON key
 * named in its SerializedName annotation. Every field carries Expose, so each is still read and
 * written when Gson is set to skip fields without that annotation. Keys missing from the JSON
 * leave String and List fields null and int fields zero.
 */
package video.perfection.com.playermodule.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoDetail {
    /**
     * Most fields are Strings, and Gson reads a JSON number under such a key as its text, so 12
     * becomes "12".
     */
    @SerializedName("hide_count")
    @Expose
    public String hideCount;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("subtitles")
    @Expose
    public String subtitles;
    @SerializedName("admin_check")
    @Expose
    public String adminCheck;
    @SerializedName("if_member")
    @Expose
    public String ifMember;
    /**
     * This is one of five int fields, along with packStart, isCollect, packEnd and opusNum. Gson
     * accepts a JSON number or a numeric string for these, but a non-numeric string such as "abc"
     * makes deserialization throw a JsonSyntaxException.
     */
    @SerializedName("show_lyric")
    @Expose
    public int showLyric;
    @SerializedName("member_videoid")
    @Expose
    public String memberVideoId;
    @SerializedName("updatetime")
    @Expose
    public String updateTime;
    @SerializedName("class_order")
    @Expose
    public String classOrder;
    @SerializedName("lyric")
    @Expose
    public String lyric;
    @SerializedName("pack_start")
    @Expose
    public int packStart;
    @SerializedName("video")
    @Expose
    public String video;
    @SerializedName("smallcover")
    @Expose
    public String smallCover;
    /**
     * Read as plain text; a JSON array or object under this key makes Gson throw instead of
     * filling the field.
     */
    @SerializedName("filters")
    @Expose
    public String filters;
    @SerializedName("score")
    @Expose
    public String score;
    @SerializedName("num")
    @Expose
    public String num;
    @SerializedName("actor")
    @Expose
    public String actor;
    @SerializedName("country")
    @Expose
    public String country;
    @SerializedName("themeType")
    @Expose
    public String themeType;
    @SerializedName("cover")
    @Expose
    public String cover;
    @SerializedName("lyricfile")
    @Expose
    public String lyricFile;
    @SerializedName("createtime")
    @Expose
    public String createTime;
    @SerializedName("musicid")
    @Expose
    public String musicId;
    @SerializedName("package_info")
    @Expose
    public String packageInfo;
    @SerializedName("iscollect")
    @Expose
    public int isCollect;
    @SerializedName("topic")
    @Expose
    public String topic;
    /**
     * The wildcard element type makes Gson build elements with its default types: JSON objects
     * become maps, numbers become Double and strings become String.
     */
    @SerializedName("actor_list")
    @Expose
    public List<?> actorList;
    @SerializedName("level")
    @Expose
    public String level;
    @SerializedName("music_type")
    @Expose
    public String musicType;
    @SerializedName("pack_end")
    @Expose
    public int packEnd;
    @SerializedName("figure")
    @Expose
    public String figure;
    @SerializedName("if_check")
    @Expose
    public String ifCheck;
    @SerializedName("filtername")
    @Expose
    public String filterName;
    @SerializedName("vr_count")
    @Expose
    public String vrCount;
    @SerializedName("dig")
    @Expose
    public String dig;
    @SerializedName("language")
    @Expose
    public String language;
    @SerializedName("memberid")
    @Expose
    public String memberId;
    @SerializedName("if_huangka")
    @Expose
    public String ifHuangka;
    @SerializedName("account_lyric")
    @Expose
    public String accountLyric;
    @SerializedName("audio")
    @Expose
    public String audio;
    @SerializedName("duration")
    @Expose
    public String duration;
    @SerializedName("classid")
    @Expose
    public String classId;
    @SerializedName("hk_opusnum")
    @Expose
    public String hkOpusNum;
    @SerializedName("parentid")
    @Expose
    public String parentId;
    @SerializedName("searchlyric")
    @Expose
    public String searchLyric;
    @SerializedName("ext")
    @Expose
    public String ext;
    @SerializedName("hk_dig")
    @Expose
    public String hkDig;
    @SerializedName("shorttitle")
    @Expose
    public String shortTitle;
    @SerializedName("package_id")
    @Expose
    public String packageId;
    @SerializedName("videos")
    @Expose
    public String videos;
    @SerializedName("mood")
    @Expose
    public String mood;
    @SerializedName("opusnum")
    @Expose
    public int opusNum;
}
