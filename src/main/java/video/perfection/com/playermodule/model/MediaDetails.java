/*
 * Holds seven strings for a media item, each read by a getter named after its field. The setters
 * write fields whose names differ from their own: setAwayIcon writes name, setAwayName writes url,
 * setAwayValue writes cover, setTitle writes description, setHomeIcon writes category, setHomeName
 * writes author, and setHomeValue writes language.
 */
package video.perfection.com.playermodule.model;

public class MediaDetails {
    private String name;
    private String url;
    private String cover;
    private String description;
    private String category;
    private String author;
    private String language;

    public String getName() {
        return name;
    }

    public void setAwayIcon(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setAwayName(String url) {
        this.url = url;
    }

    public String getCover() {
        return cover;
    }

    public void setAwayValue(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setHomeIcon(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setHomeName(String author) {
        this.author = author;
    }

    public String getLanguage() {
        return language;
    }

    public void setHomeValue(String language) {
        this.language = language;
    }
}
