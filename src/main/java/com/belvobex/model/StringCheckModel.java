/*
 * Code and name pair with a mutable checked flag that crosses intents as a Parcelable, as in
 * ActStockChart's codeList extra.
 */
package com.belvobex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StringCheckModel implements Parcelable {
    private final String code;
    private final String name;
    /**
     * Not set by the constructor, so new instances start unchecked.
     */
    private boolean checked;

    public StringCheckModel(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match createFromParcel exactly; checked travels as an int, 1
        // or 0.
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(checked ? 1 : 0);
    }

    public static final Creator<StringCheckModel> CREATOR = new Creator<StringCheckModel>() {
        @Override
        public StringCheckModel createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString becomes code and the
            // second becomes name.
            StringCheckModel m = new StringCheckModel(in.readString(), in.readString());
            m.checked = in.readInt() != 0;
            return m;
        }

        @Override
        public StringCheckModel[] newArray(int size) { return new StringCheckModel[size]; }
    };
}
