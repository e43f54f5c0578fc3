/*
 * Combines the login and share factories and lists the supported platforms, pairing each with the
 * class that performs its login and the class that performs its share. ThirdPlatformApi reads
 * these classes to build the implementation for the platform a caller asks for.
 */
package com.video.chuhai.base;

import com.video.chuhai.fb.FBLoginImpl;
import com.video.chuhai.fb.FBShareImpl;
import com.video.chuhai.google.GoogleLoginImpl;
import com.video.chuhai.kakaotalk.KakaoLoginImpl;
import com.video.chuhai.kakaotalk.KakaoShareImpl;
import com.video.chuhai.line.LineLoginImpl;
import com.video.chuhai.line.LineShareImpl;
import com.video.chuhai.viber.ViberShareImpl;
import com.video.chuhai.whatsapp.WhatsappShareImpl;

public interface IPlatformFactory extends ILoginFactory, IShareFactory {

    boolean isClientAvailable(Platform platform);

    /**
     * A null class means the platform has no such action: GOOGLE has no share class, and Viber and
     * Whatsapp have no login class.
     */
    enum Platform {
        GOOGLE(GoogleLoginImpl.class, null),
        FACEBOOK(FBLoginImpl.class, FBShareImpl.class),
        TALK(KakaoLoginImpl.class, KakaoShareImpl.class),
        LINE(LineLoginImpl.class, LineShareImpl.class),
        Viber(null, ViberShareImpl.class),
        Whatsapp(null, WhatsappShareImpl.class);

        private Class<? extends ILoginProd> cls;
        private Class<? extends IShareProd> clz;

        Platform(Class<? extends ILoginProd>cls, Class<? extends IShareProd> clz) {
            this.cls = cls;
            this.clz = clz;
        }

        public Class<? extends ILoginProd> getLoginClsName() {
            return cls;
        }

        public Class<? extends IShareProd> getShareClsName() {
            return clz;
        }
    }

}
