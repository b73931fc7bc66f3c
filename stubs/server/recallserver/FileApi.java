// Stands in for the app's own HTTP server: the upload addresses it hands out (the VOD/OSS upload
// stand-ins PUT or POST the bytes there), stored files served back (with Range), and the h5 pages
// it links to (moment share, invitation, activity; an invitation link /i/<ticket> redirects to its
// page). Also draws the small files it serves itself.
package recallserver;

import static recallserver.RecallServer.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.imageio.ImageIO;
import recallserver.RecallServer.*;
import recallserver.Store.Blob;
import recallserver.Store.Media;

final class FileApi {
    private FileApi() {
    }

    static void register(RecallServer s) {
        Store db = s.db;
        db.activity = Json.of("activity_url", s.baseUrl() + "/h5/activity", "start_time", System.currentTimeMillis(),
                "end_time", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);

        RecallServer.Handler upload = r -> {
            String key = r.params.get("key");
            Media target = null;
            for (Media m : db.media.values()) {
                if (key.equals(m.fileKey)) {
                    target = m;
                }
            }
            String auth = r.q("auth") != null ? r.q("auth") : r.header("Authorization");
            failIf(target == null || target.deleted || auth == null || !auth.equals(target.upload_auth),
                    forbidden("unknown upload address or wrong upload auth"));
            byte[] data = r.body();
            String type = r.header("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                Part p = UserApi.filePart(r, "file");
                data = p.data;
                type = p.type;
            }
            String md5 = r.header("Content-MD5");
            failIf(md5 != null && !md5.equals(java.util.Base64.getEncoder().encodeToString(hexToBytes(Store.md5Hex(data)))),
                    bad("Content-MD5 does not match the body"));
            db.files.put(target.fileKey, new Blob(target.file_name, type, data));
            target.uploaded = true;
            target.size = data.length;
            if (target.media_type == 1 && target.width == 0) {
                try {
                    BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(data));
                    target.width = img == null ? 0 : img.getWidth();
                    target.height = img == null ? 0 : img.getHeight();
                } catch (IOException ignored) {
                    // not a picture ImageIO reads; sizes stay unknown
                }
            }
            PublishApi.uploaded(db, target);
            return new Raw(200, "application/json", "{\"result_code\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        };
        s.open("PUT", "//upload/{key}", upload);
        s.open("POST", "//upload/{key}", upload);

        s.open("GET", "//files/{key}/{name}", r -> {
            Blob b = db.files.get(r.params.get("key"));
            failIf(b == null, notFound("FILE_NOT_FOUND"));
            String range = r.header("Range");
            Raw raw;
            if (range != null && range.matches("bytes=\\d*-\\d*")) {
                String[] se = range.substring(6).split("-", -1);
                int start = se[0].isEmpty() ? Math.max(0, b.data.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
                int end = se[0].isEmpty() || se[1].isEmpty() ? b.data.length - 1 : Math.min(b.data.length - 1, Integer.parseInt(se[1]));
                if (start >= b.data.length || start > end) {
                    raw = new Raw(416, b.type, new byte[0]);
                    raw.headers.put("Content-Range", "bytes */" + b.data.length);
                    return raw;
                }
                raw = new Raw(206, b.type, Arrays.copyOfRange(b.data, start, end + 1));
                raw.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + b.data.length);
            } else {
                raw = new Raw(200, b.type, b.data);
            }
            raw.headers.put("Accept-Ranges", "bytes");
            return raw;
        });

        s.open("GET", "//h5/moments/share/{ticket}", r -> {
            Long id = db.shareTickets.get(r.params.get("ticket"));
            Store.Moment m = id == null ? null : db.moments.get(id);
            if (m == null) {
                return page(404, "Moment", "<p>This moment is no longer available.</p>");
            }
            StringBuilder html = new StringBuilder("<p><b>" + esc(db.brief(m.user_uuid).get("nickname").getAsString()) + "</b></p><p>"
                    + esc(m.description) + "</p>");
            for (long mid : m.media) {
                Media md = db.media.get(mid);
                String url = db.mediaUrl(md);
                html.append(md.media_type == 2 ? "<video controls src=\"" + url + "\"></video>" : "<img src=\"" + url + "\">");
            }
            html.append("<p><a href=\"welvetra://moment?share_ticket=").append(r.params.get("ticket")).append("\">Open in the app</a></p>");
            return page(200, "Moment", html.toString());
        });

        // The invitation link (and the family QR code) the app reads: to the invitation page.
        s.open("GET", "//i/{ticket}", r -> {
            Raw raw = new Raw(302, "text/plain", new byte[0]);
            raw.headers.put("Location", "/family/invite?t=" + r.params.get("ticket"));
            return raw;
        });

        s.open("GET", "//family/invite", r -> {
            Store.Invitation inv = null;
            for (Store.Invitation i : db.invitations.values()) {
                if (i.ticket.equals(r.q("t"))) {
                    inv = i;
                }
            }
            Store.Family f = inv == null ? null : db.families.get(inv.family_uuid);
            if (f == null) {
                return page(404, "Invitation", "<p>This invitation is no longer valid.</p>");
            }
            return page(200, "Invitation", "<p>" + esc(db.brief(inv.inviter).get("nickname").getAsString())
                    + " invites you to the family <b>" + esc(f.family_name) + "</b>.</p><p><a href=\"welvetra://recall/family/invite?t=" + inv.ticket + "\">Open the app to join</a></p>");
        });

        s.open("GET", "//h5/activity", r -> {
            long now = System.currentTimeMillis();
            boolean running = db.activity != null && Json.l(db.activity, "start_time", 0) <= now && now < Json.l(db.activity, "end_time", 0);
            return page(200, "Activity", running ? "<p>Share your family's moments this month.</p>" : "<p>No activity is running.</p>");
        });
    }

    private static Raw page(int status, String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title><style>img,video{max-width:100%}</style></head><body>" + body + "</body></html>";
        return new Raw(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** A square picture with a label, for the mood icons. */
    static byte[] png(int width, int height, int rgb, String label) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb & 0xFFFFFF));
        g.fillOval(0, 0, width - 1, height - 1);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 3));
        g.drawString(label.substring(0, 1).toUpperCase(), width / 3, height * 2 / 3);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A mono 8 kHz 16-bit WAV: a soft tone with a slow pulse, for the background music. */
    static byte[] wav(int seconds, int hz) {
        int rate = 8000;
        int samples = seconds * rate;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            double t = (double) i / rate;
            double env = 0.5 + 0.5 * Math.sin(2 * Math.PI * 0.5 * t);
            b.putShort((short) (6000 * env * Math.sin(2 * Math.PI * hz * t)));
        }
        return b.array();
    }
}
