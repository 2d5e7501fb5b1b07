/*
 * One-method contract for anything that can supply its text as a String.
 */
package info.brilezo.anframe.interfaces;

public interface BrilezoGetText {

    String getText();
}
