/*
 * Holds the profile a login product passes to its callback on success. The nested Builder fills
 * one instance through the setters, and build returns that same instance rather than a copy.
 * Calling build twice therefore gives one shared object, and later Builder calls still change it.
 */
package com.video.chuhai.entity;

/**
 * Profile a platform login hands back: the platform user id, display name, photo URL and the raw
 * profile as JSON text.
 */
public class LoginResult {
    private String id;
    private String name;
    private String photo;
    private String rawData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    @Override
    public String toString() {
        // rawData is left out of the text.
        return "LoginResult{id=" + id + ", name=" + name + ", photo=" + photo + "}";
    }

    public static class Builder {
        private final LoginResult result = new LoginResult();

        public Builder id(String id) {
            result.setId(id);
            return this;
        }

        public Builder name(String name) {
            result.setName(name);
            return this;
        }

        public Builder photo(String photo) {
            result.setPhoto(photo);
            return this;
        }

        public Builder rawData(String rawData) {
            result.setRawData(rawData);
            return this;
        }

        public LoginResult build() {
            return result;
        }
    }
}
