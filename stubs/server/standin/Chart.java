// Stand-in for the chart service that draws QR codes (chart?cht=qr&chs=WxH&chl=...&choe=...), drawn with zxing.
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

public class Chart {

    /** GET /chart?cht=qr&chs=WxH&chl=text&choe=charset: a PNG of the QR code of chl. */
    static Reply qr(Req req, State state) throws Exception {
        if (!"qr".equals(req.str("cht")) || req.str("chl").isEmpty()) {
            return Reply.json(400, Json.obj("message", "cht=qr and chl are required"));
        }
        // A missing chs falls back to 150x150 here, whereas the chart service this imitates
        // requires chs and does not fill one in.
        String[] size = (req.str("chs").isEmpty() ? "150x150" : req.str("chs")).split("x");
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, req.str("choe").isEmpty() ? "UTF-8" : req.str("choe"));
        BitMatrix matrix = new QRCodeWriter().encode(req.str("chl"), BarcodeFormat.QR_CODE,
                Integer.parseInt(size[0]), Integer.parseInt(size[1]), hints);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return Reply.png(image);
    }
}
