package brireNor.bean;

import java.io.File;

/**
 * A device document as listed: its name and time from the device, and the local copy, which may
 * not exist yet.
 */
public class DeviceFilesBean {
    private String name;
    private String time;
    /**
     * file may point to a path that does not exist yet, so test exists() before reading.
     */
    private File file;

    public DeviceFilesBean(String name, String time, File file) {
        this.name = name;
        this.time = time;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public File getFile() {
        return file;
    }
}
