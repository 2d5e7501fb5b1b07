/*
 * Adds an onSubmit callback to the base exception listener, for the submit action.
 */
package info.brilezo.anframe.exception;

public interface BrilezoExceptionListener extends info.brilezo.frame.excetion.BrilezoExceptionListener {
    void onSubmit();
}
