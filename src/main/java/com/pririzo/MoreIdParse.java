/*
 * Hands out IDs from a comma-separated string in round-robin order: with "a,b", getId returns a,
 * b, a.
 */
package com.pririzo;

public class MoreIdParse {
    private String stringIds;
    private String[] ids;
    private int index;

    public MoreIdParse(String ids) {
        this.stringIds = ids;
        parse();
    }

    private void parse() {
        ids = stringIds.split(",");
        index = 0;
    }

    public String getId(){
        return ids[index++%ids.length];
    }

}
