package status;

/**
 * Status of a sticker operation that the sticker view models post (the home, pack details and
 * editor screens observe it). The screens so far only react to a value arriving, so it carries
 * no fields yet.
 */
public class StickerStatus {
}
