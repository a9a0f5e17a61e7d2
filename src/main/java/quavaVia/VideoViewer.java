/*
 * Declares the calls a video view accepts: camera index selection, image buffer queueing and
 * retrieval, redraw and status text.
 */
package quavaVia;

import hbr.core.HbrImage;
import hbr.core.HbrPosition;

public interface VideoViewer {

    void setCameraIndex(int index);

    void updateVideoView();
    HbrImage getImageBufFromList();
    void addImageBufToList(HbrPosition pos, int[] data, int size ,
                            int layer, int width, int height);

    void updateStatus(String str);
}
