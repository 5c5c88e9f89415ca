/*
 * Holds a numeric code and a text message, read from a "code|message" string or used to build a
 * websocket address.
 */
package app.websocket;

public final class ParseResult {
    public int code;
    public String message;
    public final int kind;

    public ParseResult(int kind) {
        this.kind = kind;
    }

    public static ParseResult parse(String str) {
        int i;
        String msg="jni result parse error";

        try {
            String[] te = str.split("\\|", 2);
            // Example: "200|ok" gives code 200 and message "ok"; a missing bar or a non-numeric
            // code lands in the catch, giving -10000 with the default message.
            i = Integer.parseInt(te[0]);
            msg=te[1];
        } catch (Exception e) {
            i = -10000;
        }
        ParseResult rt = new ParseResult(1);
        rt.code = i;
        rt.message = msg;
        return rt;
    }

    public String toWebsocketAddress(){
        return this.message+":"+this.code+"/websocket";
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return message+":"+code;
            default:
                return super.toString();
        }
    }
}
