/*
 * Carries a button style between components as a Parcelable. The Parcel constructor and
 * writeToParcel must read and write the same six fields in the same order: four strings, then two
 * floats. defaultMicro gives the fallback style, and the getDefault path methods build file names
 * under the theme folder from type.
 */
package com.calvofen.call.screen.color.phone.themes.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvofen.call.screen.color.phone.themes.MyApp;

/**
 * Style of the answer and decline buttons. type and the Lottie sizes (dp) come from the catalog;
 * the three paths are filled in by ThemeBean.resolveData.
 */
public class MicroBean implements Parcelable {
    public static final Parcelable.Creator<MicroBean> CREATOR = new Parcelable.Creator<MicroBean>() {
        public MicroBean createFromParcel(Parcel in) {
            return new MicroBean(in);
        }

        public MicroBean[] newArray(int size) {
            return new MicroBean[size];
        }
    };
    public String type;
    public String declineMicroPath;
    public String acceptMicroPath;
    public String acceptLottiePath;
    public float acceptLottieSmallSize;
    public float acceptLottieLargeSize;

    public MicroBean() {
    }

    public MicroBean(Parcel in) {
        type = in.readString();
        declineMicroPath = in.readString();
        acceptMicroPath = in.readString();
        acceptLottiePath = in.readString();
        acceptLottieSmallSize = in.readFloat();
        acceptLottieLargeSize = in.readFloat();
    }

    public static MicroBean defaultMicro() {
        MicroBean microBean = new MicroBean();
        // The paths stay null here. With type default, the fallback images are decline_default.png
        // and accept_default.png under micro_image.
        microBean.type = "default";
        microBean.acceptLottieSmallSize = 60;
        microBean.acceptLottieLargeSize = 90;
        return microBean;
    }

    public String getDefaultDeclineMicroPath() {
        // A null type produces decline_null.png rather than failing.
        return MyApp.themeDir + "/micro_image/decline_" + type + ".png";
    }

    public String getDefaultAcceptMicroPath() {
        return MyApp.themeDir + "/micro_image/accept_" + type + ".png";
    }

    /**
     * The picker icon, drawable "ic_micro_" + type; 0 when there is none.
     */
    public int getDrawableResId(Context context) {
        // For type default, this asks for drawable ic_micro_default in the app's own package.
        return context.getResources().getIdentifier("ic_micro_" + type, "drawable", context.getPackageName());
    }

    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(type);
        parcel.writeString(declineMicroPath);
        parcel.writeString(acceptMicroPath);
        parcel.writeString(acceptLottiePath);
        parcel.writeFloat(acceptLottieSmallSize);
        parcel.writeFloat(acceptLottieLargeSize);
    }
}
