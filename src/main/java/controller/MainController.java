/*
 * Gives the views typed entry points for their requests, plus the shared event names. Each public
 * method passes its arguments by method name to callModelMethod, so every registered model that
 * declares a matching public method gets the call. Results reach the views only as property change
 * events fired by the model and forwarded by the base class. The string constants are those event
 * names; each value matches its constant's name except SAVING_FAILED, whose value is
 * "SAVE_FAILED".
 */
package controller;

import java.io.File;

/**
 * The main controller class. Redirects the requested changes to the registered
 * models.
 *
 */
public class MainController extends Controller {

	/** String used as event name in order to customize views. */
	public static final String TARGET = "TARGET";

	/** String used as event name in order to customize views. */
	public static final String SOURCE = "SOURCE";

	/** String used as event name in order to customize views. */
	public static final String QUALITY = "QUALITY";

	/** String used as event name in order to customize views. */
	public static final String SOURCE_OK = "SOURCE_OK";

	/** String used as event name in order to customize views. */
	public static final String SOURCE_NOT_OK = "SOURCE_NOT_OK";

	/** String used as event name in order to customize views. */
	public static final String TARGET_OK = "TARGET_OK";

	/** String used as event name in order to customize views. */
	public static final String TARGET_NOT_OK = "TARGET_NOT_OK";

	/** String used as event name in order to customize views. */
	public static final String FILE_SAVED = "FILE_SAVED";

	/** String used as event name in order to customize views. */
	public static final String SAVING_FAILED = "SAVE_FAILED";

	/** String used as event name in order to customize views. */
	public static final String SAVING_POSSIBLE = "SAVING_POSSIBLE";

	/** String used as event name in order to customize views. */
	public static final String NO_SAVE_POSSIBLE = "NO_SAVE_POSSIBLE";

	/** String used as event name in order to customize views. */
	public static final String NEW_IMAGE = "NEW_IMAGE";

	/** String used as event name in order to customize views. */
	public static final String NEW_IMAGE_DITHERED = "NEW_IMAGE_DITHERED";

	/** String used as event name in order to customize views. */
	public static final String PROGRESS = "PROGRESS";

	/**
	 * Saves image.
	 */
	public void saveImage() {
		// No arguments are passed, so the lookup finds only a public saveImage method that takes
		// no parameters.
		this.callModelMethod("saveImage");
	}

	/**
	 * Updates target.
	 *
	 * @param target
	 *            new target file
	 */
	public void updateTarget(final File target) {
		// The argument's runtime class must equal the declared parameter type, so a subclass of
		// File passed here would not match a model method updateTarget(File).
		this.callModelMethod("updateTarget", target);
	}

	/**
	 * Updates source.
	 *
	 * @param source
	 *            new source file
	 */
	public void updateSource(final File source) {
		this.callModelMethod("updateSource", source);
	}

	/**
	 * Updates quality.
	 *
	 * @param quality
	 *            new quality
	 */
	public void updateQuality(final Integer quality) {
		// quality stays boxed, so the model method must take an Integer parameter; one declared as
		// int would not be found by the lookup.
		this.callModelMethod("updateQuality", quality);
	}
}
