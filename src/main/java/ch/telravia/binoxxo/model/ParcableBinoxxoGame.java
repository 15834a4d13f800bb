/*
 * Lets a BinoxxoGame travel in an Android Parcel by writing the whole game as one JSON string made
 * by the shared Gson from BinoxxoGson.
 */
package ch.telravia.binoxxo.model;

import android.os.Parcel;
import android.os.Parcelable;

import ch.telravia.binoxxo.util.BinoxxoGson;

public class ParcableBinoxxoGame extends BinoxxoGame implements Parcelable
{
    /**
     * Reads the game back from the JSON form that writeToParcel writes, the same as storage uses.
     */
    public static final Parcelable.Creator<ParcableBinoxxoGame> CREATOR = new Parcelable.Creator<ParcableBinoxxoGame>()
    {
        @Override
        public ParcableBinoxxoGame createFromParcel(Parcel source)
        {
            return BinoxxoGson.getGson().fromJson(source.readString(), ParcableBinoxxoGame.class);
        }

        @Override
        public ParcableBinoxxoGame[] newArray(int size)
        {
            return new ParcableBinoxxoGame[size];
        }
    };

    public ParcableBinoxxoGame(Binoxxo binoxxo)
    {
        super(binoxxo);
    }

    @Override
    public int describeContents()
    {
        // Returns 0 because only a string is written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The flags are ignored, and the whole object is written as one string that CREATOR reads
        // back with the same Gson.
        dest.writeString(BinoxxoGson.getGson().toJson(this));
    }
}
