/*
 * Builds the raw byte sequences for printer control commands, so callers can send them to a
 * printer connection unchanged. Both makeCommCmd overloads switch on an integer command code and
 * return a newly allocated array, or null when the code is not handled by that overload.
 * Multi-byte numeric parameters are written low byte first, then high byte. makeFontCmd builds a
 * pair of text-format commands from five flags. No state is kept between calls, so calls can be
 * made in any order.
 */
package rego.PrintLib.PrintOperation;

public class cmdMake {
    /**
     * The LP_ codes (30–39 and 1000–1001) do not overlap the BTP_ codes (0–29), so one switch can
     * handle both families without clashes.
     */
    public static final int LP_ASCIIMODE    = 30; /*output modes*/
    public static final int LP_PAGEMODE     = 31;
    public static final int LP_PAGEDIM      = 32; /*page mode*/
    public static final int LP_DENSITY      = 33;
    public static final int LP_LINEPOS      = 34;
    public static final int LP_CLEAR        = 35;
    public static final int LP_LINE         = 36;

    public static final int LP_RECTANGLE    = 37;
    public static final int LP_OVAL         = 38;
    public static final int LP_DIRECTION    = 39;

    /**
     * QR codes sit at 1000 and up, well away from the other ranges; LP_QRFlush and LP_QRECC are
     * built by the five-argument overload.
     */
    public static final int LP_QRFlush      = 1000;
    public static final int LP_QRECC        = 1001;

    public static final int BTP_reset       = 0;
    public static final int BTP_feed        = 1;
    public static final int BTP_left        = 2;
    public static final int BTP_width       = 3;
    public static final int BTP_opp         = 4;
    public static final int BTP_linesp      = 5;
    public static final int BTP_align       = 6;
    public static final int BTP_dup         = 7;
    public static final int BTP_barcode     = 8;
    public static final int BTP_status      = 9;
    public static final int BTP_barWidth    = 10;
    public static final int BTP_barHeight   = 11;
    public static final int BTP_barHRI      = 12;
    public static final int BTP_format      = 13;
    public static final int BTP_tab         = 14;
    public static final int BTP_flabmp      = 15;
    public static final int BTP_QRSize      = 16;
    public static final int BTP_QRPrt       = 17;
    public static final int BTP_CRLF        = 18;
    public static final int BTP_wpacketNum  = 19;
    public static final int BTP_wmemory     = 20;
    public static final int BTP_wstatus     = 21;
    public static final int BTP_wpacend     = 22;
    public static final int BTP_wpacket     = 23;
    public static final int BTP_wend        = 24;
    public static final int BTP_escape      = 25;
    public static final int BTP_labelpage   = 26;
    public static final int BTP_cashdraw    = 27;
    public static final int BTP_paper       = 28;
    public static final int BTP_Cutpaper    = 29;

    /**
     * Unused parameters are ignored by each case. An unknown code returns null, and so does
     * LP_LINE, which only the six-argument overload builds, so callers must check for null.
     */
    public static byte[] makeCommCmd(int iType, int para1, int para2, int para3, int para4)
    {
        byte[] mBuff = null;

        switch(iType)
        {
            case BTP_reset:/*0x1B, 0x40 */
                mBuff = new byte[]{27, 64};
                break;
            case BTP_feed:/*0x1B, 0x4A, para1  (0-255) */
                // The mask keeps only the low 8 bits, so a value of 300 becomes 44.
                mBuff = new byte[]{27, 74, (byte)(para1 & 0xFF)};
                break;
            case BTP_left:/*0x1D, 0x4C, (para1% 256), (para1/ 256)   */
                // The 16-bit value is split low then high: 300 gives 300%256=44 and 300/256=1,
                // producing {29,76,44,1}. Values above 65535 lose their upper bits in the byte
                // cast.
                mBuff = new byte[]{29, 76, (byte)(para1%256), (byte)(para1/256)};
                break;
            case BTP_width:               /*0x1D, 0x57, d1, d2*/
                mBuff = new byte[]{29, 87, (byte) (para1%256),(byte) (para1/256)};
                break;
            case BTP_opp  :/*0x1D B */
                // Single-byte parameters like this one are cast straight to byte, so only 0–255
                // (or its signed equivalent) comes through intact.
                mBuff = new byte[]{29, 66, (byte) para1};
                break;
            case BTP_linesp               : /*0x1B, 0x32 or 0x1B, 0x33, n*/
                // When para2 is 1, para1 is ignored and the two-byte default-spacing command is
                // sent instead.
                if (1 == para2)
                {
                    mBuff = new byte[]{27, 50}; /*default line spacing*/
                }
                else
                {
                    mBuff = new byte[]{27, 51, (byte) para1};
                }
                break;
            case BTP_align:               /*0x1B, 0x61, para1    */
                mBuff = new byte[]{27, 97, (byte) para1};
                break;
            case BTP_dup    :/*0x1B, 0x47, d1 (0 - cancel dup)  */
                mBuff = new byte[]{27, 71, (byte) para1};
                break;
            case BTP_barcode:/*0x1D, 0x6B, para1, para2*/
                mBuff = new byte[]{29, 107, (byte) para1, (byte) para2};
                break;
            case BTP_status :/*0x1B, 0x76   */
                mBuff = new byte[]{27, 118}; /*transmit paper sensor status*/

                break;
            case BTP_barWidth:             /* 0x1D, 0x77, (n)*/
                mBuff = new byte []{29, 119,(byte) para1};
                break;
            case BTP_barHeight:            /*0x1D, 0x68,h*/
                mBuff = new byte []{29, 104, (byte) para1};
                break;
            case BTP_barHRI:                /*0x1D, 0x48, n*/
                mBuff = new byte []{29, 72, (byte) para1};
                break;
            case BTP_format:               /*0x1B, 0x21,n*/
                mBuff = new byte[] {27, 33, (byte) para1};
                break;
            case BTP_tab:                   /*0x1B, 0x44*/
                mBuff = new byte[] {27, 68};
                break;
            case BTP_flabmp:               /*0x1C, 0x70, d1(ch number), d2 (y axis)*/
                mBuff = new byte[] {28, 112, (byte) para1, (byte) para2};
                break;
            case BTP_QRSize:               /*0x1D 28H 6BH 03 00 31 43 n*/
                // The bytes 3,0 are a little-endian length that counts the three bytes after it
                // (49, 67, n).
                mBuff = new byte[] {29, 40, 107, 3, 0, 49, 67, (byte) para1};
                break;
            case BTP_QRPrt:                /*0x1D 28H 6BH 03 00 31 51 30*/
                // This prints whatever symbol data is already stored, so it belongs after the
                // LP_QRFlush header and its data bytes.
                mBuff = new byte[] {29, 40, 107, 3, 0, 49, 81, 48};
                break;
            case BTP_CRLF:                  /*0x0A*/
                mBuff = new byte[] {10};
                break;
            case BTP_wpacketNum:          /*1F 00 14 00*/
                // The write-group commands from BTP_wpacketNum to BTP_wend all start with 31,0 and
                // differ in the third byte. Only wpacket and wend take parameters.
                mBuff = new byte[] {31, 0, 20, 0};
                break;
            case BTP_wmemory:             /*1F 00 14 01*/
                mBuff = new byte[] {31, 0, 20, 1};
                break;
            case BTP_wstatus:             /*1F 00 14 02*/
                mBuff = new byte[] {31, 0, 20, 2};
                break;
            case BTP_wpacend:              /*1F 00 12 */
                mBuff = new byte[] {31, 0, 18};
                break;
            case BTP_wpacket:        /*1F 00 11 xl xh yl yh*/
                // Two 16-bit values: para1=258 and para2=5 give 2,1 then 5,0.
                mBuff = new byte[] {31, 0, 17, (byte) (para1%256), (byte)(para1/256), (byte) (para2%256), (byte)(para2/256)};
                break;
            case BTP_wend:                /*1F 00 13 yl yh*/
                // Only para1 is used here, split into low and high bytes.
                mBuff = new byte[] {31, 0, 19, (byte) (para1%256), (byte)(para1/256)};
                break;
            case BTP_escape:             /*1A 11 12 13 14 15*/
                mBuff = new byte[] {26, 0x11, 0x12, 0x13, 0x14, 0x15};
                break;
            case BTP_labelpage:             /*1D 0C*/
                mBuff = new byte[] {29, 12};
                break;
            case BTP_cashdraw:             /*1B 70 01 70 70 1B 70 00 70 70 */
                // Two fixed ESC p sequences are joined in one array, the first with 0x01 and the
                // second with 0x00.
                mBuff = new byte[] {0x1B, 0x70, 0x01, 0x70, 0x70, 0x1B, 0x70, 0x00, 0x70, 0x70};
                break;
            case BTP_paper:                 /*1F 00 15 02*/
                mBuff = new byte[] {31, 0, 21, 2};
                break;
            case BTP_Cutpaper:             /*1D 56 42 0*/
                mBuff = new byte[] {29, 86, 66, 0};
                break;
            case LP_ASCIIMODE: /*output modes*/
                mBuff = new byte []{27, 0x53}; /*ESC S*/
                break;
            case LP_PAGEMODE /*output modes*/:
                // Entering page mode sends ESC S (the same bytes as LP_ASCIIMODE) before ESC L.
                mBuff = new byte []{27, 0x53, 27, 0x4c}; /*ESC S ESC L*/
                break;
            case LP_PAGEDIM  /*page mode*/ ://x, y, w, h
                // Four 16-bit values in the order x, y, w, h, each low byte first, make ten bytes
                // in all.
                mBuff = new byte []{27, 0x57, (byte)(para1%256), (byte)(para1/256),
            (byte)(para2%256), (byte)(para2/256), (byte)(para3%256), (byte)(para3/256), (byte)(para4%256), (byte)(para4/256)};
                break;
            case LP_LINEPOS /*page mode*/ : //posX, poxY
                // Two commands are joined: ESC $ takes the horizontal position from para1, and GS
                // $ takes the vertical position from para2.
                mBuff = new byte []{27, 0x24, (byte)(para1%256), (byte)(para1/256), 29, 0x24, (byte)(para2%256), (byte)(para2/256)};
                break;
            case LP_CLEAR /*page mode*/  : mBuff = new byte []{0x18}; break;
            case LP_DENSITY /*page mode*/:
                // Density is a single byte taken from para1 by cast.
                mBuff = new byte []{29, 0x45, (byte)(para1)};
                break;
            case LP_RECTANGLE /*page mode*/: //x1, y1, x2, y2
                mBuff = new byte []{27, 0x6d, (byte)(para1%256), (byte)(para1/256),
                        (byte)(para2%256), (byte)(para2/256), (byte)(para3%256), (byte)(para3/256), (byte)(para4%256), (byte)(para4/256)};
                break;
            case LP_OVAL /*page mode*/:
                mBuff = new byte []{27, 0x6f, (byte)(para1%256), (byte)(para1/256),
                        (byte)(para2%256), (byte)(para2/256), (byte)(para3%256), (byte)(para3/256)};
                break;
            case LP_DIRECTION: //ESC T n
                mBuff = new byte []{27, 0x54, (byte)(para1)};
                break;
            case LP_QRFlush: //QR data header, para1 = data length
                // The caller must send para1 data bytes after this header. The length field counts
                // those bytes plus the three bytes 49,80,48, so para1=20 gives 23,0 and para1=300
                // gives 303, which is 47,1.
                mBuff = new byte []{29,40, 107, (byte)((para1+3)%256), (byte)((para1+3)/256), 49, 80, 48};
                break;
            case LP_QRECC: //QR error correction level
                 // para1 is cast straight into the last byte, the error-correction level.
                 mBuff = new byte []{29,40, 107, 3, 0, 49, 69, (byte)para1};
                break;
        }

        return mBuff;
    }

    /**
     * Only LP_LINE is handled here because it needs five parameters; any other code returns null.
     */
    public static byte[] makeCommCmd(int iType, int para1, int para2, int para3, int para4, int para5)
    {
        byte[] mBuff = null;
        switch(iType)
        {
            case LP_LINE /*page mode*/:
                // para1 is a single byte, then four 16-bit coordinates follow in the order x1, y1,
                // x2, y2.
                mBuff = new byte []{27, 0x6c, (byte)(para1), (byte)(para2%256), (byte)(para2/256),
                        (byte)(para3%256), (byte)(para3/256), (byte)(para4%256), (byte)(para4/256), (byte)(para5%256), (byte)(para5/256)};
                //0x1B, 0x6C, d1, x1L, x1H, y1L, y1H, x2L, x2H, y2L, y2H
                break;
        }
        return mBuff;
    }

    /**
     * Returns ESC ! n followed by GS ! n, with bits ORed into n at index 2 and index 5. With all
     * flags false, both n bytes stay zero. For example, width plus bold gives index 2 = 0x28 and
     * index 5 = 0x10.
     */
    public static byte[] makeFontCmd(boolean width, boolean height, boolean bold, boolean underline, boolean minifont){

        byte[] buffCmd = new byte[] {0x1b, 0x21, 0x00, 0x1d, 0x21, 0x00};

        if(width) //X2
        {
            // Double width sets a bit in both commands, so either one alone is enough to widen the
            // text.
            buffCmd[2] |= 0x20;
            buffCmd[5] |= 0x10;
        }
        if(height) //Y2
        {
            // Double height likewise sets a bit in each of the two commands.
            buffCmd[2] |= 0x10;
            buffCmd[5] |= 0x01;
        }
        if(bold) //Bold
        {
            // Bold, underline and small font set bits only in the ESC ! byte; the GS ! byte holds
            // size bits alone.
            buffCmd[2] |= 0x08;
        }
        if(underline) //Under line
        {
            buffCmd[2] |= 0x80;
        }

        if(minifont) //small font
        {
            buffCmd[2] |= 0x01;
        }

        return buffCmd;
    }
}
