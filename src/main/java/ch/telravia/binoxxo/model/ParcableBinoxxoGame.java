package ch.telravia.binoxxo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A BinoxxoGame that can be passed as a Parcelable.
 */
public class ParcableBinoxxoGame extends BinoxxoGame implements Parcelable
{
    public ParcableBinoxxoGame(Binoxxo binoxxo)
    {
        super(binoxxo);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
