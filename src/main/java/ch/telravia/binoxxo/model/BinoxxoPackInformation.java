/*
 * Holds a pack's name together with how many of its puzzles exist and how many are solved, as
 * shown in the pack list.
 */
package ch.telravia.binoxxo.model;

public class BinoxxoPackInformation
{
    protected String name;
    protected int solved;
    protected int total;

    /**
     * Takes total before solved, the reverse of the field order.
     */
    public BinoxxoPackInformation(String name, int total, int solved)
    {
        this.name = name;
        this.total = total;
        this.solved = solved;
    }

    public String getName()
    {
        return name;
    }

    public int getTotal()
    {
        return total;
    }

    public int getSolved()
    {
        return solved;
    }
}
