package app.statussaver;

/** The same tap counter under another name: AdCounter.tapCount is StatusSaverStorage's field. */
public class AdCounter extends StatusSaverStorage {
}
