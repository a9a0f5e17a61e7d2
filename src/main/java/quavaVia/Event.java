/*
 * Event record with public string fields, whose getters return a single space in place of null.
 * Events are ordered by comparing their raw time strings.
 */
package quavaVia;

public class Event implements Comparable<Event>
{

    public String id;
    public String did;
    public String name;
    public String data;
    public String time;
    public String content;

    public String getName()
    {
        // The getters turn null into " ", but compareTo reads the time field directly, so a null
        // time is not replaced there.
        return name == null ? " " : name;
    }

    public String getData()
    {

        return data == null ? " " : data;
    }

    public String getTime()
    {

        return time == null ? " " : time;
    }

    public String getContent()
    {
        return content == null ? " " : content;

    }

    /**
     * Equal times give 0, and a null time on either side throws.
     */
    @Override
    public int compareTo(Event arg0)
    {

        // This is plain String ordering, so it is chronological only for fixed-width times:
        // "09:00" sorts before "10:00", but "9:00" sorts after it.
        if (this.time.compareTo(arg0.time) > 0)
        {
            return 1;
        }

        if (this.time.equals(arg0.time))
        {
            return 0;
        }

        return -1;
    }
}
