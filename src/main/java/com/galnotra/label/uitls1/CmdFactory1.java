/*
 * Abstract factory whose subclasses each build a Cmd1 instance.
 */
package com.galnotra.label.uitls1;

public abstract class CmdFactory1 {

    public abstract Cmd1 create();

}
