/*
 * Chooses whether the file dialog opens for reading or for saving.
 */
package view;

public enum FileChooserType {
  OPEN,
  SAVE;
}
