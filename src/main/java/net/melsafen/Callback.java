/*
 * Contract for a unit of work: run may throw any exception, and handle receives an integer.
 */
package net.melsafen;

public interface Callback {

    public void run() throws Exception;

    public void handle(int i);

}
