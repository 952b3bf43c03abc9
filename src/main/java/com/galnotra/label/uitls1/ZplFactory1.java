/*
 * Factory whose create call returns a new, empty Cmd1 every time.
 */
package com.galnotra.label.uitls1;

public class ZplFactory1 extends CmdFactory1 {

    @Override
    public Cmd1 create() {
        return new Cmd1();
    }
}
