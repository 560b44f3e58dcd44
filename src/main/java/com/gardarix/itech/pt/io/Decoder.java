package com.gardarix.itech.pt.io;

/**
 * Decodes \\uXXXX escapes in a string back to their characters.
 */
class Decoder {
    public static String decode( String s ) {
        int ndx = 0;
        int state = 0; 
        
        StringBuffer buf = new StringBuffer();
        int num = 0;

        char c;
        
        while ( ndx < s.length() ) {
            c = s.charAt( ndx );

            switch ( state ) {
            case 0:     // Normal character
                if ( c == '\\' ) {
                    state = 2;
                }
                else
                    buf.append( c );
                break;

            // A backslash not followed by 'u' is not an escape, so both characters are copied
            // through unchanged; for example, "\n" stays two characters.
            case 2:     // \ received
                if ( c == 'u' ) {
                    num = 0; state = 3;
                }
                else {
                    buf.append( '\\' );
                    buf.append( c );
                    state = 0;
                }
                break;

            case 3: case 4: case 5: case 6: // waiting for first-fourth hex digit
                int d;
                if ( (d = toHexValue( c )) < 0 || d > 0xf ) { // Not a hex digit
                    throw new IllegalArgumentException( "invalid hex character value(" + (int)c + ")" );
                }
                
                num = ((num << 4) + d);
                state = nextState( state );
                if ( state == 0 )
                    buf.append( (char)num );
                break;
            }
            ndx++;
        }
        // A backslash at the very end has nothing to escape and is kept as is; any other leftover
        // state means fewer than four hex digits arrived.
        if ( state == 2 )
            { buf.append( '\\' ); state = 0; }

        if ( state != 0 )
            throw new IllegalArgumentException( "unfinished \\u escape" );

        return buf.toString();
    }

    /**
     * Indexed by state minus 3, this gives the state after each hex digit, with the last entry
     * returning to normal.
     */
    private static final int[] nextStates = new int[] { 4, 5, 6, 0 };
    
    private static int nextState( int state ) {
        int i = state-3;
        if ( i < 4 )
            return nextStates[i];

        // Never happens unless state machine is changed
        throw new IllegalStateException( "Invalid decode next state: " + i );
    }
    
    private static final String HexChars = "0123456789ABCDEF";
    /**
     * The match ignores case, and a non-hex character yields -1, which decode rejects.
     */
    private static int toHexValue( char c ) {
        return HexChars.indexOf( Character.toUpperCase( c ) );
    }
}
