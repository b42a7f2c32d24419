/*
 * Turns a Maven-only build's Android inputs into what the JVM tools and Robolectric consume: it
 * parses key=value arguments into the shared static map, optionally rewrites the Kotlin plugin
 * jar, unpacks AARs into class and resource trees, drives aapt, and post-processes the R sources
 * aapt emits. The stages in main run in a fixed order. Framework attribute names are needed before
 * any AAR XML is rewritten. Macros from every AAR are gathered before any resource file is
 * rewritten. aapt must succeed before its generated R.java files are read. When the stamp matches,
 * the AAR stage is skipped and its results are reloaded from aars.properties.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper for a Maven-only Android build; run by exec-maven-plugin as
 * `java buildtools/AndroidPrep.java key=value ...` (JDK 11+ single-file launch, JDK classes only).
 *
 * 1. kae=JAR: copies the kotlin-android-extensions compiler plugin to work/kotlin-android-extensions.jar,
 *    relocating org/jetbrains/kotlin/com/intellij/** to com/intellij/** (the published jar is built for
 *    kotlin-compiler-embeddable; kotlin-maven-plugin runs the unshaded kotlin-compiler).
 * 2. aars=DIR: every *.aar there: classes.jar and libs/*.jar are unzipped into classes=DIR (so that
 *    kotlinc, javac and surefire see them via target/classes), res/ is copied to work/res/NAME with
 *    aapt2-only syntax rewritten for aapt 1 (<macro>, <id>, "30%" dimens, android: attrs with format,
 *    forward @id refs) and resources the framework jar/apk does not know dropped; assets/ merged.
 * 3. runs aapt: R.java for package= and extra= into gen=DIR, a stub R (subclassing the app's R) for every AAR
 *    package with resources into genLibs=DIR, and a binary resource apk work/resources.ap_ for Robolectric.
 * 4. writes testConfig=FILE (com/android/tools/test_config.properties) for Robolectric.
 */
public class AndroidPrep {
    /**
     * Options keyed by the text before each argument's first '='; a repeated key keeps its last
     * value. Read by main and by frameworkAttrs, which takes the aapt executable from here.
     */
    static Map<String, String> opt = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        // Every argument must contain '='. Only the first '=' splits, so "a=b=c" gives key "a" and
        // value "b=c".
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        Path work = Paths.get(opt.get("work"));
        Files.createDirectories(work);
        // Runs only when kae= is given; relocatePlugin returns at once when its output is already
        // newer than the input jar.
        if (opt.containsKey("kae")) relocatePlugin(Paths.get(opt.get("kae")), work.resolve("kotlin-android-extensions.jar"));

        Path fw = Paths.get(opt.get("framework"));
        if (!Files.isRegularFile(fw))
            throw new IllegalStateException("framework resources " + fw + " not found (Debian: apt-get install aapt android-framework-res)");
        // Without frameworkApi= the limit is 99, so only resource folders qualified -v100 or
        // higher would be skipped below.
        int fwApi = Integer.parseInt(opt.getOrDefault("frameworkApi", "99"));
        // Computed before the AAR loop because each values XML rewrite filters styleables and
        // style items against this set.
        Set<String> fwAttrs = frameworkAttrs(fw, work);

        // ---- AARs (skipped when the set of AARs is unchanged and classes were already extracted)
        Path aarDir = Paths.get(opt.get("aars")), classes = Paths.get(opt.get("classes"));
        List<Path> aars;
        // Sorting fixes the unpack order, the stamp text and the later -S order. Classes from
        // later AARs overwrite same-named files from earlier ones.
        try (Stream<Path> s = Files.list(aarDir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        // The stamp holds the framework path and API level, then one "name size" line per AAR.
        // Only name and byte size are compared, so an AAR swapped for one of the same name and
        // size counts as unchanged.
        StringBuilder stamp = new StringBuilder(fw + " " + fwApi + "\n");
        for (Path p : aars) stamp.append(p.getFileName()).append(' ').append(Files.size(p)).append('\n');
        Path stampFile = work.resolve("aars.stamp"), marker = classes.resolve("META-INF/aar-classes.stamp");
        // Both the stamp in work and the marker inside classes must exist. Deleting the classes
        // tree alone therefore forces re-extraction even if work survives.
        boolean fresh = Files.exists(stampFile) && Files.exists(marker) && Files.readString(stampFile).equals(stamp.toString());
        Path resRoot = work.resolve("res"), assets = work.resolve("assets");
        Map<String, String> aliases = new TreeMap<>();       // styleable field -> field it aliases
        List<String> packages = new ArrayList<>();
        if (!fresh) {
            // Merged res and assets are rebuilt from scratch so resources of an AAR no longer
            // present do not linger; the classes tree is not cleared.
            deleteTree(resRoot); deleteTree(assets);
            // Filled from every AAR before any file is rewritten, so a macro defined in one AAR
            // expands in another. On duplicate names the AAR later in sorted order wins.
            Map<String, String> macros = new HashMap<>();
            List<Path> unpacked = new ArrayList<>();
            for (Path aar : aars) {
                // The name without ".aar" names both work/aar/NAME and work/res/NAME.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = work.resolve("aar").resolve(name);
                deleteTree(dir); unzip(aar, dir);
                // Class jars are unzipped with the support-to-androidx rewrite on; the AAR itself
                // is unzipped without it.
                if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes, true);
                if (Files.isDirectory(dir.resolve("libs")))
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) { for (Path j : s.collect(Collectors.toList())) if (j.toString().endsWith(".jar")) unzip(j, classes, true); }
                if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets);
                unpacked.add(dir);
                try (Stream<Path> s = walk(dir.resolve("res"))) {
                    // Only files directly inside a directory whose name starts with "values" are
                    // searched for macro definitions.
                    for (Path f : s.filter(f -> f.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                        // DOTALL with the lazy .*? lets a body span lines while stopping at its
                        // own closing tag; bodies are stored trimmed.
                        Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL).matcher(read(f));
                        while (m.find()) macros.put(m.group(1), m.group(2).trim());
                    }
                }
            }
            // Second pass, run once all macros are known.
            for (Path dir : unpacked) {
                Path res = dir.resolve("res"), out = resRoot.resolve(dir.getFileName().toString());
                if (!Files.isDirectory(res)) continue;
                try (Stream<Path> s = walk(res)) {
                    for (Path f : s.collect(Collectors.toList())) {
                        String qual = f.getParent().getFileName().toString();
                        // The $ anchor matches only a version qualifier at the end of the folder
                        // name. With fwApi 30, "layout-v31" is skipped and "values-v21" is kept.
                        Matcher v = Pattern.compile("-v(\\d+)$").matcher(qual);
                        if (v.find() && Integer.parseInt(v.group(1)) > fwApi) continue;   // newer than the framework we link against
                        // Relativizing and resolving the string form rebases the file from the
                        // AAR's res onto work/res/NAME.
                        Path dst = out.resolve(res.relativize(f).toString());
                        Files.createDirectories(dst.getParent());
                        // XML is rewritten, with values-mode chosen by the folder name; other
                        // files such as PNGs are copied byte for byte.
                        if (f.toString().endsWith(".xml")) write(dst, fixXml(read(f), qual.startsWith("values"), macros, fwAttrs, aliases));
                        else Files.copy(f, dst, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // an R class is needed for every AAR that declares resources (R.txt lists them)
                boolean hasRes = Files.exists(dir.resolve("R.txt")) ? !read(dir.resolve("R.txt")).trim().isEmpty() : Files.isDirectory(res);
                Path man = dir.resolve("AndroidManifest.xml");
                // A missing manifest is matched as an empty string, so no package is found.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.exists(man) ? read(man) : "");
                // Only AARs that both declare resources and name a package get an R class
                // generated later.
                if (hasRes && m.find()) packages.add(m.group(1));
            }
            Properties p = new Properties();
            // Packages and aliases are persisted so a later run whose stamp matches can rebuild
            // them without unpacking anything.
            p.setProperty("packages", String.join(":", packages));
            aliases.forEach((k, v) -> p.setProperty("alias." + k, v));
            try (Writer w = Files.newBufferedWriter(work.resolve("aars.properties"))) { p.store(w, null); }
        } else {
            Properties p = new Properties();
            try (Reader r = Files.newBufferedReader(work.resolve("aars.properties"))) { p.load(r); }
            // Guarded because "".split(":") returns one empty element, which would add an empty
            // package name.
            if (!p.getProperty("packages").isEmpty()) packages.addAll(Arrays.asList(p.getProperty("packages").split(":")));
            // substring(6) strips the 6-character "alias." prefix to restore the styleable field
            // name.
            for (String k : p.stringPropertyNames()) if (k.startsWith("alias.")) aliases.put(k.substring(6), p.getProperty(k));
        }

        // ---- aapt: R.java + resource apk
        String pkg = opt.get("package");
        Path manifest = Paths.get(opt.get("manifest")), appRes = Paths.get(opt.get("res")), apk = work.resolve("resources.ap_");
        Path appAssets = Paths.get(opt.getOrDefault("assets", "src/main/assets"));
        Path mergedAssets = work.resolve("merged-assets");
        // Rebuilt on every run: AAR assets are copied first, then app assets, so an app file
        // replaces a library file at the same path.
        deleteTree(mergedAssets);
        if (Files.isDirectory(assets)) copyTree(assets, mergedAssets);
        if (Files.isDirectory(appAssets)) copyTree(appAssets, mergedAssets);
        Set<String> own = new LinkedHashSet<>(), libs = new LinkedHashSet<>(packages);
        // extra= accepts ':' or ',' as separators.
        if (opt.containsKey("extra")) own.addAll(Arrays.asList(opt.get("extra").split("[:,]")));
        // The sets end up disjoint: the app package and extra= packages get full R copies, and
        // every other AAR package gets a stub.
        own.remove(pkg); libs.removeAll(own); libs.remove(pkg);
        Path tmpGen = work.resolve("r-tmp");
        // Emptied first, so only R.java files produced by this aapt run are read back.
        deleteTree(tmpGen); Files.createDirectories(tmpGen);
        // -m makes aapt write R.java under package directories inside -J, which the R paths built
        // from package names below rely on. -F is the resource package Robolectric loads.
        List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", fw.toString(), "-J", tmpGen.toString(), "-F", apk.toString()));
        // The app's res goes first. aapt 1 gives the first matching -S directory precedence, so
        // app resources win over library ones.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        // Library res directories are added in sorted name order, so precedence among AARs is
        // stable between runs.
        if (Files.isDirectory(resRoot)) try (Stream<Path> s = Files.list(resRoot)) { for (Path r : s.sorted().collect(Collectors.toList())) { cmd.add("-S"); cmd.add(r.toString()); } }
        if (Files.isDirectory(mergedAssets)) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
        if (!own.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", own)); }
        Process pr;
        // inheritIO sends aapt's messages straight to the build log.
        try { pr = new ProcessBuilder(cmd).inheritIO().start(); }
        catch (IOException e) { throw new IllegalStateException("cannot run aapt (Debian: apt-get install aapt android-framework-res)", e); }
        if (pr.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // R classes: the app package's R (inner classes made non-final) and the extra= packages' full copies go to gen=
        // (kotlinc sees them); every library package gets a stub R whose inner classes extend the app's, written to
        // genLibs= (javac only): the JVM resolves getstatic androidx/core/R$id.x through the superclass, and javac
        // compiles ~1 file instead of one 2-3 MB copy per library. Unchanged files keep their timestamps.
        Path gen = Paths.get(opt.get("gen")), genLibs = Paths.get(opt.getOrDefault("genLibs", opt.get("gen")));
        // Records every R file produced in this run; anything else under gen or genLibs is deleted
        // afterwards.
        Set<Path> written = new HashSet<>();
        Path appR = tmpGen.resolve(pkg.replace('.', '/') + "/R.java");
        // Aliases are inserted before "final" is stripped from the inner classes, because the
        // library stubs below must be able to extend them.
        String appText = withAliases(read(appR), aliases).replaceAll("public static final class (\\w+) \\{", "public static class $1 {");
        List<String> types = new ArrayList<>();
        // Collects the inner class names of the app R, such as id or layout, so each stub mirrors
        // the same set.
        Matcher tm = Pattern.compile("public static class (\\w+) \\{").matcher(appText);
        while (tm.find()) types.add(tm.group(1));
        // update rewrites only changed text, so an unchanged R keeps its timestamp.
        written.add(update(gen.resolve(pkg.replace('.', '/') + "/R.java"), appText));
        for (String e : own)
            written.add(update(gen.resolve(e.replace('.', '/') + "/R.java"), withAliases(read(tmpGen.resolve(e.replace('.', '/') + "/R.java")), aliases)));
        for (String e : libs) {
            StringBuilder sb = new StringBuilder("/* stub: resources are the app's (" + pkg + ".R) */\npackage " + e + ";\n\npublic final class R {\n    private R() {}\n");
            // For library "x.y" and app "a.b", type id becomes "public static final class id
            // extends a.b.R.id { private id() {} }". The fields are inherited, not copied.
            for (String ty : types) sb.append("    public static final class ").append(ty).append(" extends ").append(pkg).append(".R.").append(ty).append(" { private ").append(ty).append("() {} }\n");
            written.add(update(genLibs.resolve(e.replace('.', '/') + "/R.java"), sb.append("}\n").toString()));
        }
        // The set drops the duplicate when genLibs defaults to gen. Any regular file not written
        // in this run is deleted, including R files of packages that are gone.
        for (Path root : new LinkedHashSet<>(List.of(gen, genLibs)))
            try (Stream<Path> s = walk(root)) { for (Path f : s.collect(Collectors.toList())) if (!written.contains(f)) Files.delete(f); }

        // ---- Robolectric "binary resources" configuration
        if (opt.containsKey("testConfig")) {
            Path tc = Paths.get(opt.get("testConfig"));
            Files.createDirectories(tc.getParent());
            // Manifest and apk paths are written absolute, so they do not depend on the working
            // directory of the test process.
            write(tc, "android_merged_manifest=" + manifest.toAbsolutePath() + "\nandroid_resource_apk=" + apk.toAbsolutePath()
                    + "\nandroid_custom_package=" + pkg + "\n");
        }
        // Stamps are written last, after aapt and R generation succeeded, so a run that throws
        // earlier never records the new AAR set as fresh.
        if (!fresh) { Files.createDirectories(marker.getParent()); write(marker, stamp.toString()); write(stampFile, stamp.toString()); }
    }

    /** aapt2-only syntax -> aapt 1; unknown framework attributes removed (styleable ones remembered for R aliases). */
    static String fixXml(String t, boolean values, Map<String, String> macros, Set<String> fwAttrs, Map<String, String> aliases) {
        // Values-only rewrites. Macro definitions are removed here because main has already
        // collected them into the map.
        if (values) {
            t = t.replaceAll("(?s)<macro name=\"[^\"]+\">.*?</macro>", "");
            // For example, <id name="x"/> becomes <item type="id" name="x"/>.
            t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Only dimen bodies ending in '%' are rewritten, e.g. <dimen name="w">30%</dimen>
            // becomes <item name="w" type="dimen">30%</item>.
            t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
            // This and the next pattern cover both attribute orders, stripping format from
            // android: attributes.
            t = t.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            t = t.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
            // A null set skips all framework filtering.
            if (fwAttrs != null) {
                StringBuffer sb = new StringBuffer();
                Matcher st = Pattern.compile("(?s)<declare-styleable name=\"([^\"]+)\">(.*?)</declare-styleable>").matcher(t);
                while (st.find()) {
                    // Dots become underscores to match R field names, e.g. styleable "A.B" yields
                    // fields prefixed "A_B".
                    String name = st.group(1).replace('.', '_'), body = st.group(2);
                    // Only self-closing android: attr references inside the styleable body are
                    // candidates for removal.
                    Matcher a = Pattern.compile("<attr name=\"android:([A-Za-z0-9_]+)\"\\s*/>").matcher(body);
                    StringBuffer b = new StringBuffer();
                    while (a.find()) {
                        // A known attribute is skipped without replacement, so
                        // appendReplacement/appendTail carry its text through unchanged.
                        if (fwAttrs.contains(a.group(1))) continue;
                        // An unknown android:foo in styleable Chip records alias Chip_android_foo
                        // -> Chip_foo, so R code can later give the removed field the value of
                        // Chip_foo.
                        aliases.put(name + "_android_" + a.group(1), name + "_" + a.group(1));
                        a.appendReplacement(b, "");
                    }
                    a.appendTail(b);
                    // quoteReplacement keeps '$' or '\' in the rebuilt body from being read as
                    // group references.
                    st.appendReplacement(sb, Matcher.quoteReplacement("<declare-styleable name=\"" + st.group(1) + "\">" + b + "</declare-styleable>"));
                }
                st.appendTail(sb);
                t = sb.toString();
                // Drops style items naming android: attributes the framework lacks, whether
                // self-closing or with a plain-text body; an item whose body contains a tag does
                // not match.
                Matcher it = Pattern.compile("<item name=\"android:([A-Za-z0-9_]+)\"(?:\\s[^>]*)?(?:/>|>[^<]*</item>)").matcher(t);
                sb = new StringBuffer();
                while (it.find()) it.appendReplacement(sb, fwAttrs.contains(it.group(1)) ? Matcher.quoteReplacement(it.group()) : "");
                it.appendTail(sb);
                t = sb.toString();
            }
        } else {
            // Layouts and other non-values XML: each "@id/ reference becomes "@+id/, so aapt 1
            // creates the id even when it is referenced before its declaration.
            t = t.replace("\"@id/", "\"@+id/");
        }
        // Runs for every XML file. An unknown macro name is left as the original @macro/... text.
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(t);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(sb);
        return sb.toString();
    }

    /** Names of android:attr/* known to the framework package aapt links against (cached). */
    static Set<String> frameworkAttrs(Path fw, Path work) throws Exception {
        // The first line of the cache is the key (absolute path plus byte size); the remaining
        // lines are attribute names.
        Path cache = work.resolve("framework-attrs.txt");
        String key = fw.toAbsolutePath() + " " + Files.size(fw);
        if (Files.exists(cache)) {
            List<String> l = Files.readAllLines(cache);
            if (!l.isEmpty() && l.get(0).equals(key)) return new HashSet<>(l.subList(1, l.size()));
        }
        Process p;
        // stderr is merged into stdout so one reader drains all of aapt's output.
        try { p = new ProcessBuilder(opt.getOrDefault("aapt", "aapt"), "dump", "resources", fw.toString()).redirectErrorStream(true).start(); }
        catch (IOException e) { throw new IllegalStateException("cannot run aapt (Debian: apt-get install aapt android-framework-res)", e); }
        Set<String> attrs = new TreeSet<>();
        // Captures the name from "spec resource" lines of android:attr entries, up to the colon.
        Pattern pat = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z0-9_]+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String l; (l = r.readLine()) != null; ) { Matcher m = pat.matcher(l); if (m.find()) attrs.add(m.group(1)); }
        }
        // The exit code is not checked; success is judged by whether any attribute was found.
        p.waitFor();
        // Throwing before the write means an empty result is never cached.
        if (attrs.isEmpty()) throw new IllegalStateException("aapt found no android attributes in " + fw);
        List<String> out = new ArrayList<>(); out.add(key); out.addAll(attrs);
        // The TreeSet keeps the cached names sorted.
        Files.write(cache, out);
        return attrs;
    }

    static void relocatePlugin(Path in, Path out) throws IOException {
        // Skips only when the output is strictly newer than the input jar.
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) > 0) return;
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            // Every entry is copied under its own name with fresh ZipEntry metadata; only .class
            // contents change.
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] b = zin.readAllBytes();
                // The prefix is replaced anywhere in each constant-pool string, e.g.
                // "Lorg/jetbrains/kotlin/com/intellij/psi/PsiElement;" becomes
                // "Lcom/intellij/psi/PsiElement;".
                if (e.getName().endsWith(".class")) b = relocateClass(b, s -> s.replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/"));
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(b);
                zout.closeEntry();
            }
        }
    }

    /** Rewrites the UTF8 entries of a class file's constant pool; the rest is copied verbatim. */
    static byte[] relocateClass(byte[] b, java.util.function.UnaryOperator<String> map) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length + 1024);
        DataOutputStream out = new DataOutputStream(bo);
        // Magic number, minor version and major version are copied unchanged.
        out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
        // The pool count is one more than the number of slots; entries are indexed from 1.
        int n = in.readUnsignedShort(); out.writeShort(n);
        for (int i = 1; i < n; i++) {
            int tag = in.readUnsignedByte(); out.writeByte(tag);
            switch (tag) {
                // Tag 1 is Utf8. readUTF/writeUTF use the same 2-byte length plus modified UTF-8
                // layout as class files, so a mapped string is written with its new length.
                case 1: out.writeUTF(map.apply(in.readUTF())); break;
                // Tags with a 4-byte payload: Integer, Float, Fieldref, Methodref,
                // InterfaceMethodref, NameAndType, Dynamic and InvokeDynamic.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
                // Long and Double take two pool slots, hence the extra i++.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // Tags with one 2-byte index: Class, String, MethodType, Module and Package.
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                // MethodHandle: a reference-kind byte followed by a 2-byte index.
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // An unknown tag has an unknown length, so parsing cannot continue.
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        // The rest of the class refers to pool entries by index, so strings whose length changed
        // shift no references and are copied as they stand.
        in.transferTo(out);
        return bo.toByteArray();
    }

    static void unzip(Path zip, Path dest) throws IOException { unzip(zip, dest, false); }

    /** Support-library names that AARs built before androidx still use (SmartRefreshLayout 2.0.x), and their androidx names. */
    static final String[][] JETIFY = {
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v4/content/", "androidx/core/content/"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    /**
     * Replacements apply in array order, so specific names must precede broader prefixes.
     * ViewPager is listed before "android/support/v4/view/"; otherwise it would become
     * androidx/core/view/ViewPager.
     */
    static String jetify(String s) {
        if (!s.contains("android/support/")) return s;
        for (String[] m : JETIFY) s = s.replace(m[0], m[1]);
        return s;
    }

    static void unzip(Path zip, Path dest, boolean jetify) throws IOException {
        try (ZipInputStream z = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directories, the jar manifest, module-info classes and any name containing ".."
                // are not extracted.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class") || n.contains("..")) continue;
                Path f = dest.resolve(n);
                Files.createDirectories(f.getParent());
                byte[] b = z.readAllBytes();
                // ISO-8859-1 maps each byte to one char, giving a cheap search for the ASCII
                // prefix before the class is parsed.
                if (jetify && n.endsWith(".class") && new String(b, StandardCharsets.ISO_8859_1).contains("android/support/"))
                    b = relocateClass(b, AndroidPrep::jetify);
                // Existing files are overwritten, so a later jar's copy of a path wins.
                Files.write(f, b);
            }
        }
    }

    /**
     * For each alias, finds "public static final int VALUE = N;" and inserts "public static final
     * int KEY = N;" right after it. For example, Chip_foo = 5 adds Chip_android_foo = 5.
     */
    static String withAliases(String t, Map<String, String> aliases) {
        for (Map.Entry<String, String> e : aliases.entrySet()) {
            Matcher m = Pattern.compile("public static final int " + Pattern.quote(e.getValue()) + "\\s*=\\s*(\\d+);").matcher(t);
            // Nothing is inserted when the target int is absent or the alias name is already
            // declared; only the first matching declaration is used.
            if (m.find() && !Pattern.compile("int " + Pattern.quote(e.getKey()) + "\\s*=").matcher(t).find())
                t = t.substring(0, m.end()) + "\n        public static final int " + e.getKey() + " = " + m.group(1) + ";" + t.substring(m.end());
        }
        return t;
    }

    /**
     * Writes only when the file is missing or its text differs, keeping timestamps of unchanged
     * files; returns dst for the written set.
     */
    static Path update(Path dst, String text) throws IOException {
        if (!Files.exists(dst) || !read(dst).equals(text)) { Files.createDirectories(dst.getParent()); write(dst, text); }
        return dst;
    }

    /**
     * Regular files only; a missing directory yields an empty stream.
     */
    static Stream<Path> walk(Path p) throws IOException { return Files.isDirectory(p) ? Files.walk(p).filter(Files::isRegularFile) : Stream.empty(); }
    static String read(Path p) throws IOException { return Files.readString(p, StandardCharsets.UTF_8); }
    static void write(Path p, String s) throws IOException { Files.writeString(p, s, StandardCharsets.UTF_8); }
    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = walk(from)) {
            for (Path f : s.collect(Collectors.toList())) { Path d = to.resolve(from.relativize(f).toString()); Files.createDirectories(d.getParent()); Files.copy(f, d, StandardCopyOption.REPLACE_EXISTING); }
        }
    }
    /**
     * Reverse order places children after their parents' paths are reversed, so each directory is
     * emptied before it is deleted.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) { for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f); }
    }
}
