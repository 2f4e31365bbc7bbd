// Stand-in for the app's backend (not available here): the picture code (user/authcode) that the SMS sends ask for when it is switched on.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * GET user/authcode answers a PNG image of a new random 4-digit code. The app loads it with its shared
 * HTTP client, whose cookie store keeps the "device" cookie set here, so the SMS sends that follow carry
 * the same cookie; the code is kept per device (one code each, a new image replaces it). While the data
 * file's account.image_verify_code is 1 (what user/allow-open-image-verifycode reports), the SMS sends
 * call {@link #check} with the code the user typed: a wrong or missing one is refused, and each code
 * serves one send.
 */
public final class AuthCodeArea implements Area {
    static final String PATH = Backend.API_PREFIX + "user/authcode";
    static final String COOKIE = "device";
    private static final Map<State, Map<String, String>> CODES =
            Collections.synchronizedMap(new WeakHashMap<State, Map<String, String>>());
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Digits 0-9 as 5x7 dots, one 5-bit row each from the top. */
    private static final int[][] DIGITS = {
            {14, 17, 19, 21, 25, 17, 14}, {4, 12, 4, 4, 4, 4, 14}, {14, 17, 1, 2, 4, 8, 31},
            {31, 2, 4, 2, 1, 17, 14}, {2, 6, 10, 18, 31, 2, 2}, {31, 16, 30, 1, 1, 17, 14},
            {6, 8, 16, 30, 17, 17, 14}, {31, 1, 2, 4, 8, 8, 8}, {14, 17, 17, 14, 17, 17, 14},
            {14, 17, 17, 15, 1, 2, 12}};
    private static final int DOT = 4;

    @Override
    public void install(Backend backend) {
        final State state = backend.state();
        backend.page(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String device = cookie(exchange.getRequestHeaders().getFirst("Cookie"));
                if (device == null) {
                    device = UUID.randomUUID().toString().replace("-", "");
                    exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + device + "; Path=/");
                }
                String code = String.format("%04d", RANDOM.nextInt(10000));
                codes(state).put(device, code);
                exchange.getResponseHeaders().set("Cache-Control", "no-store");
                Backend.respond(exchange, 200, "image/png", image(code));
            }
        });
    }

    /** The code that the device's last picture shows, or null. */
    public static String code(State state, String device) {
        return codes(state).get(device);
    }

    /** Refuses an SMS send whose picture code is not the one shown to this device, while the switch is on. */
    static void check(Call call, String typed) throws ApiError {
        if (call.state().config().getJSONObject("account").getIntValue("image_verify_code") != 1) {
            return;
        }
        String device = cookie(call.header("Cookie"));
        String shown = device == null ? null : codes(call.state()).remove(device);
        if (shown == null || typed == null || !shown.equals(typed.trim())) {
            throw new ApiError(AccountArea.REFUSED, "图片验证码错误");
        }
    }

    private static Map<String, String> codes(State state) {
        synchronized (CODES) {
            Map<String, String> codes = CODES.get(state);
            if (codes == null) {
                codes = Collections.synchronizedMap(new HashMap<String, String>());
                CODES.put(state, codes);
            }
            return codes;
        }
    }

    private static String cookie(String header) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(COOKIE) && !pair[1].isEmpty()) {
                return pair[1];
            }
        }
        return null;
    }

    /** Dark digits on a light ground, each shifted a little up or down. */
    private static byte[] image(String code) throws IOException {
        int width = DOT * (6 * code.length() + 3);
        int height = DOT * 10;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xE8EEF4);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int[] rows = DIGITS[code.charAt(i) - '0'];
            int left = DOT * (2 + 6 * i);
            int top = DOT * (1 + RANDOM.nextInt(3));
            for (int row = 0; row < rows.length; row++) {
                for (int col = 0; col < 5; col++) {
                    if ((rows[row] >> (4 - col) & 1) == 1) {
                        for (int dy = 0; dy < DOT; dy++) {
                            for (int dx = 0; dx < DOT; dx++) {
                                image.setRGB(left + col * DOT + dx, top + row * DOT + dy, 0x1F3A5F);
                            }
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
