/*
 * Has only getters, so values are set through the nested Builder, which writes the private fields
 * directly. build returns the Builder's single instance rather than a copy. Later Builder calls
 * therefore still change a ShareContent that has already been handed out.
 */
package com.video.chuhai.entity;

import com.video.chuhai.base.IPlatformFactory;

/**
 * What to share and where to: title, text, image and web URL, and the target platform.
 */
public class ShareContent {
    private String title;
    private String content;
    private String imageUrl;
    private String webUrl;
    private IPlatformFactory.Platform platform;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public IPlatformFactory.Platform getPlatform() {
        return platform;
    }

    @Override
    public String toString() {
        // content and imageUrl are left out of the text.
        return "ShareContent{platform=" + platform + ", title=" + title + ", webUrl=" + webUrl + "}";
    }

    public static class Builder {
        private final ShareContent shareContent = new ShareContent();

        public Builder title(String title) {
            shareContent.title = title;
            return this;
        }

        public Builder content(String content) {
            shareContent.content = content;
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            shareContent.imageUrl = imageUrl;
            return this;
        }

        public Builder webUrl(String webUrl) {
            shareContent.webUrl = webUrl;
            return this;
        }

        public Builder platform(IPlatformFactory.Platform platform) {
            shareContent.platform = platform;
            return this;
        }

        public ShareContent build() {
            return shareContent;
        }
    }
}
