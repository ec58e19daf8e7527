// Stand-in backend (part of the stub server): the upload endpoint and the image files the app loads.
package stub.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class FileRoutes {
    private static byte[] placeholder;

    public static void register(final StubServer server) {
        // AddActivity posts ImageFile (+ Type) here and takes the stored file's URL from Message.
        server.route("WebApi/Api.ashx", new StubServer.Route() {
            public Object handle(Req req) {
                if (!"upload".equalsIgnoreCase(req.param("method"))) {
                    return Api.fail("unknown method " + req.param("method"));
                }
                if (req.files.isEmpty()) {
                    return Api.fail("no file");
                }
                String url = null;
                for (byte[] data : req.files.values()) {
                    String name = server.db().newId() + ".png";
                    server.db().putFile(name, data);
                    url = "http://api.example/upload/" + name;
                }
                JsonObject answer = Api.ok(url);
                answer.addProperty("Message", url);
                return answer;
            }
        });
        server.route("upload/*", new StubServer.Route() {
            public Object handle(Req req) throws IOException {
                byte[] data = server.db().file(req.route.substring("upload/".length()));
                return data != null ? data : placeholder();
            }
        });
        // Any other image path gets the placeholder; anything else stays unknown (404).
        server.route("*", new StubServer.Route() {
            public Object handle(Req req) throws IOException {
                return req.route.toLowerCase().matches(".*\\.(png|jpe?g|gif)$") ? placeholder() : null;
            }
        });
    }

    /** A 64x64 solid grey PNG, written by hand. */
    static synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            int size = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < size; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < size * 3; x++) {
                    raw.write(0xCC);
                }
            }
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(idat);
            raw.writeTo(z);
            z.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            placeholder = png.toByteArray();
        }
        return placeholder;
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
