package unnamed;

/**
 * The sticker list: the same thumbnails and clicks as FrameAdapter.
 */
public class StickerAdapter extends FrameAdapter {
    public StickerAdapter(int[] resIds) {
        super(resIds);
    }
}
