/*
 * Keeps the packs in external storage in step with the packs bundled as assets, and reads stored
 * games and pack summaries back for the app. Both sides hold a packs index listing pack names, a
 * pack index per pack listing game file names, and each game as a JSON file; the assets also carry
 * a version number. When checkAndApplyVersion finds the asset version newer, it copies new packs
 * whole and adds only new games to packs already present. It then writes the asset packs index and
 * version to external storage.
 */
package ch.telravia.binoxxo.model;

import android.content.Context;

import ch.telravia.binoxxo.util.Serializer;

import java.util.ArrayList;
import java.util.List;

public final class BinoxxoPackManager
{
    public static final String PACKS_INDEX = "packs.index.json";
    public static final String PACK_INDEX  = "pack.index.json";
    public static final String VERSION     = "version.json";

    private final Serializer serializer;

    public BinoxxoPackManager(Context context)
    {
        serializer = new Serializer(context);
    }

    public List<String> readPacksIndex()
    {
        // A missing packs index reads as an empty list, so on first use every asset pack counts as
        // new.
        if (!serializer.externalFileExists(".", PACKS_INDEX))
        {
            return new ArrayList<>();
        }

        return serializer.deserializeFileFromExternal(".", PACKS_INDEX, List.class);
    }

    protected List<String> readAssetsPacksIndex()
    {
        return serializer.deserializeFileFromAssets(PACKS_INDEX, List.class);
    }

    protected int readAssetsVersion()
    {
        return serializer.deserializeFileFromAssets(VERSION, Integer.class);
    }

    /**
     * Returns -1 when no version is stored yet, so any asset version of 0 or more counts as newer.
     */
    public int readExternalVersion()
    {
        if (!serializer.externalFileExists(".", VERSION))
        {
            return -1;
        }

        return serializer.deserializeFileFromExternal(".", VERSION, Integer.class);
    }

    public void checkAndApplyVersion()
    {
        if (!checkNewerVersion())
        {
            return;
        }

        // Both lists are built from the external packs index before it is rewritten below; asset
        // packs already present are merged and the rest are copied. The version is written last,
        // so an exception partway through leaves the old version stored and the next call runs the
        // update again.
        List<String> packDiff = createPackDiff();
        List<String> packJoin = createPackJoin();

        for (String packname : packJoin)
        {
            mergePack(packname);
        }

        for (String packname : packDiff)
        {
            copyPack(packname);
        }

        updatePacksIndex();
        updateVersion();
    }

    protected void copyPack(String packname)
    {
        List<String> assetsPackIndex = readAssetsPackIndex(packname);

        for (String filename : assetsPackIndex)
        {
            copyBinoxxoGame(packname, filename);
        }

        copyPackIndex(packname);
    }

    /**
     * Copies only the games whose file names are in the asset index but not in the stored one, so
     * stored games keep their progress. The pack index is replaced by the asset index only when at
     * least one game was new.
     */
    protected void mergePack(String packname)
    {
        List<String> assetsPackIndex   = readAssetsPackIndex(packname);
        List<String> externalPackIndex = readPackIndex(packname);
        List<String> diff              = createDiff(assetsPackIndex, externalPackIndex);

        if (diff.isEmpty())
        {
            return;
        }

        for (String filename : diff)
        {
            copyBinoxxoGame(packname, filename);
        }

        copyPackIndex(packname);
    }

    /**
     * The game is written under its id plus ".json", not under the asset file name it was read
     * from.
     */
    protected void copyBinoxxoGame(String packname, String filename)
    {
        BinoxxoGame binoxxoGame = readAssetsBinoxxoGame(packname, filename);
        writeBinoxxoGame(packname, binoxxoGame);
    }

    protected void copyPackIndex(String packname)
    {
        List<String> packIndex = readAssetsPackIndex(packname);
        serializer.serializeFileToExternal(toPath(packname), PACK_INDEX, packIndex);
    }

    protected void updatePacksIndex()
    {
        List<String> packsIndex = readAssetsPacksIndex();
        serializer.serializeFileToExternal(".", PACKS_INDEX, packsIndex);
    }

    protected void updateVersion()
    {
        int version = readAssetsVersion();
        serializer.serializeFileToExternal(".", VERSION, version);
    }

    protected boolean checkNewerVersion()
    {
        return readAssetsVersion() > readExternalVersion();
    }

    /**
     * Lists the asset pack names that are missing from the stored packs index, and createPackJoin
     * yields the rest, so each asset pack lands in exactly one of the two lists. Packs found only
     * in storage are in neither list and drop out of the packs index when it is rewritten.
     */
    protected List<String> createPackDiff()
    {
        List<String> assetsPack   = readAssetsPacksIndex();
        List<String> externalPack = readPacksIndex();
        List<String> diff         = new ArrayList<>();

        for (String packname : assetsPack)
        {
            if (!externalPack.contains(packname))
            {
                diff.add(packname);
            }
        }

        return diff;
    }

    /**
     * Keeps the order and duplicates of aList; for example, [1.json, 2.json, 3.json] against
     * [2.json] gives [1.json, 3.json].
     */
    protected List<String> createDiff(List<String> aList, List<String> anotherList)
    {
        List<String> diff = new ArrayList<>();

        for (String element : aList)
        {
            if (!anotherList.contains(element))
            {
                diff.add(element);
            }
        }

        return diff;
    }

    protected List<String> createPackJoin()
    {
        List<String> assetsPack   = readAssetsPacksIndex();
        List<String> externalPack = readPacksIndex();
        List<String> join         = new ArrayList<>();

        for (String packname : assetsPack)
        {
            if (externalPack.contains(packname))
            {
                join.add(packname);
            }
        }

        return join;
    }

    public List<String> readPackIndex(String packname)
    {
        return serializer.deserializeFileFromExternal(toPath(packname), PACK_INDEX, List.class);
    }

    protected List<String> readAssetsPackIndex(String packname)
    {
        return serializer.deserializeFileFromAssets(toPath(packname, PACK_INDEX), List.class);
    }

    /**
     * Builds one summary per stored pack name, and each summary deserializes every game in its
     * pack to count the finished ones.
     */
    public List<BinoxxoPackInformation> createPackInformations()
    {
        List<BinoxxoPackInformation> informationList = new ArrayList<>();

        for (String packname : readPacksIndex())
        {
            informationList.add(createPackInformation(packname));
        }

        return informationList;
    }

    public BinoxxoPackInformation createPackInformation(String packname)
    {
        int solved = 0;
        List<String> binoxxoNames = readPackIndex(packname);
        int total = binoxxoNames.size();

        for (String binoxxoName : binoxxoNames)
        {
            BinoxxoGame binoxxoGame = readBinoxxoGame(packname, binoxxoName);

            if (binoxxoGame.isFinished())
            {
                solved += 1;
            }
        }

        return new BinoxxoPackInformation(packname, total, solved);
    }

    public ParcableBinoxxoGame readBinoxxoGame(String packname, String filename)
    {
        return serializer.deserializeFileFromExternal(toPath(packname), filename, ParcableBinoxxoGame.class);
    }

    protected ParcableBinoxxoGame readAssetsBinoxxoGame(String packname, String filename)
    {
        return serializer.deserializeFileFromAssets(toPath(packname, filename), ParcableBinoxxoGame.class);
    }

    /**
     * Reads an asset game by id, using the same id plus ".json" naming that writeBinoxxoGame uses.
     */
    protected ParcableBinoxxoGame readAssetsBinoxxoGame(String packname, int id)
    {
        return serializer.deserializeFileFromAssets(toPath(packname, id + ".json"), ParcableBinoxxoGame.class);
    }

    public List<ParcableBinoxxoGame> readBinoxxoGames(String packname)
    {
        List<ParcableBinoxxoGame> games = new ArrayList<>();
        List<String> filenames = readPackIndex(packname);

        for (String filename: filenames)
        {
            games.add(readBinoxxoGame(packname, filename));
        }

        return games;
    }

    public ParcableBinoxxoGame readBinoxxoGame(String packname, int id)
    {
        return serializer.deserializeFileFromExternal(toPath(packname), id + ".json", ParcableBinoxxoGame.class);
    }

    public void writeBinoxxoGame(String packname, BinoxxoGame binoxxoGame)
    {
        serializer.serializeFileToExternal(toPath(packname), binoxxoGame.getId() + ".json", binoxxoGame);
    }

    /**
     * Overwrites the stored game with the asset copy of the same id, which returns the game to its
     * bundled state.
     */
    public void removeBinoxxoGame(String packname, BinoxxoGame binoxxoGame)
    {
        copyBinoxxoGame(packname, binoxxoGame.getId() + ".json");
    }

    protected String toPath(String packname, String filename)
    {
        return toPath(packname) + "/" + filename;
    }

    /**
     * Replaces each run of whitespace with a single underscore, so "Easy  Pack 1" becomes
     * "Easy_Pack_1". toPath(packname, filename) then appends a slash and the file name.
     */
    protected String toPath(String packname)
    {
        return packname.replaceAll("\\s+", "_");
    }
}
