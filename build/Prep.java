// Build step run by the pom (maven-antrun-plugin): what an Android build does before javac, done here without an
// Android SDK. "main": unzip the AARs, make their res readable by aapt v1, jetify betterpickers, put their classes on
// the class path, merge the manifests, run aapt (R and the resource apk) and write the libraries' R classes.
// "test": the test AARs' classes, and the stand-in server's key, trust store and hosts file.
import java.io.*;
import java.lang.reflect.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    /**
     * App package. It is passed to the manifest merger, used as aapt's custom package in the test
     * config, and gives the path of the generated R.java. Every library R class extends the R at
     * this package.
     */
    static final String PKG = "com.wellatec.ihome.mobile.release";
    /**
     * All paths resolve against the working directory, so the build must run from the project
     * root.
     */
    static final Path T = Paths.get("target");

    public static void main(String[] args) throws Exception {
        // Any first argument other than "main" runs the test step. A call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        if (args[0].equals("main")) main(); else test();
    }

    static void main() throws Exception {
        Path gen = T.resolve("generated-sources/r"), aapt = T.resolve("aapt");
        Files.createDirectories(gen);
        Files.createDirectories(aapt);
        List<Path> dirs = new ArrayList<>();
        // AARs come back sorted by file name. That sorted order becomes the order of the manifests
        // and of the library -S resource folders.
        for (Path aar : list(T.resolve("aars"), ".aar")) {
            String name = aar.getFileName().toString().replace(".aar", "");
            Path dir = T.resolve("aar/" + name);
            dirs.add(dir);
            // An existing folder means an earlier run unpacked this AAR, so the unpacking is
            // skipped. The folder still stays in dirs, so its manifest, res and R are used below.
            if (Files.exists(dir)) continue;
            // The jetified copy is written under target/jetified and unzipped in place of the
            // original.
            if (name.contains("betterpickers")) aar = jetify(aar);
            unzip(aar, dir, null);
            fixRes(dir.resolve("res"));
            // Every AAR unpacks into the one shared target/classes folder. A class name seen again
            // overwrites the earlier file.
            unpackJars(dir, T.resolve("classes"));
        }
        List<String> manifests = new ArrayList<>();
        for (Path d : dirs) if (Files.exists(d.resolve("AndroidManifest.xml"))) manifests.add(d.resolve("AndroidManifest.xml").toString());
        Path merged = aapt.resolve("AndroidManifest.xml");
        Object merger = Class.forName("com.android.manifmerger.Merger").getConstructor().newInstance();
        // The cast to Object makes the String[] a single varargs argument instead of spreading it
        // into separate arguments. process returns an exit code, and 0 means success.
        int rc = (int) merger.getClass().getMethod("process", String[].class).invoke(merger, (Object) new String[] {
            "--main", "src/main/AndroidManifest.xml", "--libs", String.join(File.pathSeparator, manifests),
            "--property", "PACKAGE=" + PKG, "--out", merged.toString()});
        if (rc != 0) throw new IllegalStateException("manifest merger failed");
        // List.of rejects null, so the framework.res system property must be set. -m creates the
        // package folders under -J for R.java.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
            "-M", merged.toString(), "-I", System.getProperty("framework.res"), "-J", gen.toString(),
            "-F", aapt.resolve("resources.ap_").toString(), "-S", "src/main/res"));
        // App res goes first, then the libraries in sorted order. With several -S folders, aapt
        // lets the leftmost match win, and --auto-add-overlay lets later folders add new
        // resources.
        for (Path d : dirs) if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
        List<Path> assets = new ArrayList<>(List.of(Paths.get("src/main/assets")));
        for (Path d : dirs) assets.add(d.resolve("assets"));
        for (Path a : assets) if (Files.isDirectory(a)) { cmd.add("-A"); cmd.add(a.toString()); }
        run(cmd);
        Path r = gen.resolve(PKG.replace('.', '/') + "/R.java");
        // Removing final from the nested R classes lets each library R extend them (see libraryR).
        String rSrc = Files.readString(r).replace("public static final class", "public static class");
        Files.writeString(r, rSrc);
        Set<String> types = new HashSet<>();
        // The pattern scans the rewritten source, so it matches the now non-final nested classes
        // such as string or id.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(rSrc);
        while (m.find()) types.add(m.group(1));
        for (Path d : dirs) libraryR(d, gen, types);
        Path cfg = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Absolute paths make the properties usable whatever the working directory of the test
        // run.
        Files.writeString(cfg, "android_merged_manifest=" + merged.toAbsolutePath() + "\nandroid_resource_apk="
            + aapt.resolve("resources.ap_").toAbsolutePath() + "\nandroid_custom_package=" + PKG + "\n");
    }

    // An R for each library package whose classes subclass the app R's: fields resolve through the superclass.
    static void libraryR(Path dir, Path gen, Set<String> appTypes) throws IOException {
        Path rtxt = dir.resolve("R.txt");
        // An AAR with no R.txt, or an empty one, declares no resources and gets no R class.
        if (!Files.exists(rtxt) || Files.size(rtxt) == 0) return;
        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        // This stops without writing when the manifest has no package attribute, or when it names
        // the app package. Writing in that case would overwrite the app's own R.java.
        if (!pm.find() || pm.group(1).equals(PKG)) return;
        String pkg = pm.group(1);
        Set<String> types = new TreeSet<>();
        for (String line : Files.readAllLines(rtxt)) {
            // R.txt lines look like "int string app_name 0x7f0a0001", so f[1] is the resource
            // type. Types that the app R lacks are dropped, because the extends clause would name
            // a missing class. The TreeSet keeps the output order stable.
            String[] f = line.split(" ");
            if (f.length > 2 && appTypes.contains(f[1])) types.add(f[1]);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (String t : types) sb.append("    public static final class ").append(t).append(" extends ").append(PKG).append(".R.").append(t).append(" {}\n");
        Path out = gen.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb.append("}\n").toString());
    }

    // aapt v1 can't read three forms of aapt2-era res.
    static void fixRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            // The walk is collected into a list before any file is rewritten.
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String x = Files.readString(f, StandardCharsets.UTF_8), y;
                // A parent folder starting with "values" also covers qualified folders such as
                // values-v21.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    // Three rewrites happen here. <id name="x"/> becomes <item type="id"
                    // name="x"/>. The format attribute is then removed from android: attrs,
                    // whether it comes after the name or before it.
                    y = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                } else {
                    // Outside values folders, every "@id/x" reference becomes "@+id/x", so an id
                    // that is only referenced also gets defined.
                    y = x.replace("\"@id/", "\"@+id/");
                }
                // A file is written only when a rewrite changed it.
                if (!y.equals(x)) Files.writeString(f, y, StandardCharsets.UTF_8);
            }
        }
    }

    static Path jetify(Path aar) throws Exception {
        Path out = T.resolve("jetified/" + aar.getFileName());
        Files.createDirectories(out.getParent());
        Class<?> parser = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
        // INSTANCE is the singleton field through which loadDefaultConfig is called.
        Object config = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
        Class<?> proc = Class.forName("com.android.tools.build.jetifier.processor.Processor");
        Object companion = proc.getField("Companion").get(null);
        Method create = companion.getClass().getMethod("createProcessor3", Class.forName("com.android.tools.build.jetifier.core.config.Config"),
            boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, String.class);
        // The arguments follow the parameter order of createProcessor3. Only the third flag is
        // true.
        Object p = create.invoke(companion, config, false, false, true, false, false, null);
        Class<?> mapping = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
        Object fm = mapping.getConstructor(File.class, File.class).newInstance(aar.toFile(), out.toFile());
        // A single mapping from the original AAR file to the output file is transformed.
        proc.getMethod("transform", Set.class, boolean.class).invoke(p, Set.of(fm), false);
        return out;
    }

    static void test() throws Exception {
        for (Path aar : list(T.resolve("test-aars"), ".aar")) {
            Path dir = T.resolve("test-aar/" + aar.getFileName().toString().replace(".aar", ""));
            if (Files.exists(dir)) continue;
            unzip(aar, dir, null);
            unpackJars(dir, T.resolve("test-classes"));
        }
        Path st = T.resolve("standin");
        // trust.p12 is written last, so its presence means an earlier run finished and nothing
        // here is made again.
        if (Files.exists(st.resolve("trust.p12"))) return;
        Files.createDirectories(st);
        // The TreeSet sorts and de-duplicates the host names; localhost is always present.
        Set<String> hosts = new TreeSet<>(List.of("localhost"));
        Pattern host = Pattern.compile("https?://([a-z0-9.-]+\\.example|chart\\.googleapis\\.com)");
        try (Stream<Path> s = Stream.concat(Files.walk(Paths.get("src/main")), Files.walk(Paths.get("src/test")))) {
            for (Path f : s.filter(Files::isRegularFile).filter(p -> p.toString().matches(".*\\.(java|xml|html|js)$")).collect(Collectors.toList())) {
                // ISO-8859-1 maps every byte to a character, so files that are not valid UTF-8
                // still read without error. The matched host names are ASCII.
                Matcher m = host.matcher(Files.readString(f, StandardCharsets.ISO_8859_1));
                while (m.find()) hosts.add(m.group(1));
            }
        }
        Files.writeString(st.resolve("hosts"), "127.0.0.1 " + String.join(" ", hosts) + "\n");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        String san = "SAN=ip:127.0.0.1," + hosts.stream().map(h -> "dns:" + h).collect(Collectors.joining(","));
        run(List.of(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=standin", "-ext", san, "-keystore", st.resolve("server.p12").toString(), "-storetype", "PKCS12",
            "-storepass", "changeit", "-keypass", "changeit"));
        run(List.of(keytool, "-exportcert", "-alias", "standin", "-keystore", st.resolve("server.p12").toString(),
            "-storepass", "changeit", "-file", st.resolve("server.cer").toString()));
        // Only the exported certificate goes into the trust store, not the private key.
        run(List.of(keytool, "-importcert", "-noprompt", "-alias", "standin", "-file", st.resolve("server.cer").toString(),
            "-keystore", st.resolve("trust.p12").toString(), "-storetype", "PKCS12", "-storepass", "changeit"));
    }

    static List<Path> list(Path dir, String ext) throws IOException {
        // A missing folder gives an empty list rather than an exception.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // The suffix is tested on the whole path string. Sorting gives the same order on every
            // run.
            return s.filter(p -> p.toString().endsWith(ext)).sorted().collect(Collectors.toList());
        }
    }

    // classes.jar and libs/*.jar of an unzipped AAR, into a class folder.
    static void unpackJars(Path dir, Path classes) throws IOException {
        // Jars under libs/ come first in sorted order and classes.jar comes last. So classes.jar
        // wins when two jars hold the same class name.
        List<Path> jars = new ArrayList<>(list(dir.resolve("libs"), ".jar"));
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        // Only .class files are kept. module-info and anything under META-INF are skipped.
        for (Path j : jars) unzip(j, classes, n -> n.endsWith(".class") && !n.contains("module-info") && !n.startsWith("META-INF"));
    }

    static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Folder entries are skipped because Files.createDirectories below makes each
                // parent. A null keep filter keeps every file.
                if (e.isDirectory() || (keep != null && !keep.test(e.getName()))) continue;
                Path out = to.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING lets overlapping jars and repeated runs overwrite files. The
                // copy reads only the current entry's bytes.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends the tool's output to the build log. The message holds only the first two
        // words, for example "failed: aapt package".
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 2)));
    }
}
