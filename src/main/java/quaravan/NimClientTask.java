/*
 * Both fields are final and set once in the constructor, so a given task makes the same NIMClient
 * call every time it runs.
 */
package quaravan;

import com.netease.nimlib.sdk.NIMClient;

/** Calls the NIMClient entry point chosen by the opcode with the stored handle. */
public final class NimClientTask implements Runnable
{
    public final int opcode;
    public final long handle;

    /**
     * The parameters take handle first and opcode second, the reverse of the field order.
     */
    public NimClientTask(long handle, int opcode)
    {
        this.opcode = opcode;
        this.handle = handle;
    }

    @Override
    public final void run()
    {
        switch (this.opcode)
        {
        case 0:
            NIMClient.a(this.handle);
            break;
        case 1:
            NIMClient.d(this.handle);
            break;
        case 2:
            NIMClient.c(this.handle);
            break;
        // Any opcode other than 0, 1 or 2, including negative values, ends up calling NIMClient.b.
        default:
            NIMClient.b(this.handle);
            break;
        }
    }
}
