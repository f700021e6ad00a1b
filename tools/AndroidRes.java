/*
 * Rewrites the extracted app and AAR resource trees of an Android build and writes R-class
 * sources, through five subcommands chosen by the first argument. dedupe-attrs, privatize-support
 * and its style pass edit files in place with a DOM parse/write round trip. The "__support" copies
 * of layouts, styles and attrs that privatize-support adds become entries of the app's R.txt once
 * the resources are linked, and gen-r looks for exactly those suffixed names there. stable-ids and
 * check-ids read committed R.java files with the same line parser (rFields): the first turns their
 * ids into an id list for aapt2, and the second compares an R.txt against them. No state is kept
 * between runs except the files themselves.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Resource steps of tools/android-prep.sh that aapt2 does not do by itself:
 * dedupe-attrs APP_RES AAR_RES...     keep the first declaration of an attr (app, then class-path order), as AGP's merger does
 * privatize-support AAR_DIR...        give support-library layouts that an AndroidX AAR also defines a private copy,
 *                                     and the styles and theme attrs that name them
 * stable-ids IDS OUT R.java...        aapt2 --stable-ids lines for the fields of committed R classes
 * check-ids R.txt R.java...           fail when a committed R field did not get its id
 * gen-r R.txt OUT "PKG..." R.java... -- AAR_DIR...   R classes of the AARs' packages (their names) and of PKG (all names)
 */
public class AndroidRes {
    /**
     * An unknown subcommand throws with its name as the message; all arguments after the first go
     * to the chosen step.
     */
    public static void main(String[] args) throws Exception {
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        switch (args[0]) {
            case "dedupe-attrs": dedupeAttrs(rest); break;
            case "privatize-support": privatizeSupport(rest); break;
            case "stable-ids": stableIds(rest); break;
            case "check-ids": checkIds(rest); break;
            case "gen-r": genR(rest); break;
            default: throw new IllegalArgumentException(args[0]);
        }
    }

    // ---- XML helpers
    static Document parse(Path p) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(p.toFile());
    }

    static void write(Document d, Path p) throws Exception {
        var t = TransformerFactory.newInstance().newTransformer();
        // Only the encoding is set, so the output is not re-indented and the parsed whitespace
        // nodes are written back as they were.
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.transform(new DOMSource(d), new StreamResult(p.toFile()));
    }

    /**
     * Folders whose name starts with values (values, values-v21 and the like) are listed, and both
     * folders and files are sorted, so the first-wins rule of dedupe-attrs always sees them in the
     * same order; a missing res folder gives an empty list.
     */
    static List<Path> valuesFiles(Path res) throws IOException {
        if (!Files.isDirectory(res)) return List.of();
        try (Stream<Path> s = Files.list(res)) {
            List<Path> out = new ArrayList<>();
            for (Path dir : s.filter(d -> d.getFileName().toString().startsWith("values")).sorted().collect(Collectors.toList()))
                try (Stream<Path> f = Files.list(dir)) { f.filter(x -> x.toString().endsWith(".xml")).sorted().forEach(out::add); }
            return out;
        }
    }

    /**
     * A bare <attr name="x"/> inside a declare-styleable only refers to an attr declared
     * elsewhere; getElementsByTagName searches all descendants, not only direct children.
     */
    static boolean declares(Element attr) {
        return attr.hasAttribute("format") || attr.getElementsByTagName("enum").getLength() > 0
                || attr.getElementsByTagName("flag").getLength() > 0;
    }

    // ---- dedupe-attrs
    static void dedupeAttrs(String[] resDirs) throws Exception {
        // Shared by all folders, so an attr first declared in the app folder (index 0) makes every
        // later AAR declaration of it a duplicate.
        Set<String> seen = new HashSet<>();
        int dropped = 0;
        for (int i = 0; i < resDirs.length; i++) {
            // Declarations in the app folder are never dropped, even when a name repeats inside
            // it.
            boolean app = i == 0;
            for (Path f : valuesFiles(Paths.get(resDirs[i]))) {
                Document d = parse(f);
                boolean changed = false;
                Element root = d.getDocumentElement();
                // Top-level attrs and those nested in declare-styleables are copied into a plain
                // list, so removing nodes below does not shift the list being walked.
                List<Element> attrs = new ArrayList<>();
                NodeList top = root.getChildNodes();
                for (int k = 0; k < top.getLength(); k++) {
                    if (!(top.item(k) instanceof Element)) continue;
                    Element e = (Element) top.item(k);
                    if (e.getTagName().equals("attr")) attrs.add(e);
                    if (e.getTagName().equals("declare-styleable")) {
                        NodeList in = e.getElementsByTagName("attr");
                        for (int m = 0; m < in.getLength(); m++) attrs.add((Element) in.item(m));
                    }
                }
                for (Element a : attrs) {
                    String name = a.getAttribute("name");
                    if (name.startsWith("android:")) continue;
                    boolean topLevel = a.getParentNode() == root;
                    // Nested references that declare nothing are neither recorded nor touched,
                    // while a top-level attr counts even without a format.
                    if (!declares(a) && !topLevel) continue;
                    // seen.add is true only for the first declaration of a name. Example: the app
                    // declares foo with format color; a later top-level foo is removed, and a
                    // later styleable foo with a format becomes a bare reference.
                    if (seen.add(name) || app) continue;
                    changed = true; dropped++;
                    if (topLevel) root.removeChild(a);
                    else {
                        // The styleable must keep its entry, so a nested duplicate is reduced to a
                        // reference by dropping its format and all children (enum, flag and
                        // whitespace text).
                        a.removeAttribute("format");
                        while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
                    }
                }
                // Only files that lost a declaration are written back.
                if (changed) write(d, f);
            }
        }
        System.out.println("dedupe-attrs: " + dropped + " later declarations dropped");
    }

    // ---- privatize-support
    static String aarPackage(Path aar) throws Exception {
        Path m = aar.resolve("AndroidManifest.xml");
        // An AAR without a manifest gives "", which isSupport rejects and gen-r skips.
        return Files.exists(m) ? parse(m).getDocumentElement().getAttribute("package") : "";
    }

    /**
     * Only AARs in these packages get private __support copies of their resources.
     */
    static boolean isSupport(String pkg) { return pkg.startsWith("android.support.") || pkg.startsWith("android.arch."); }

    /**
     * Unsorted, and every layout-* qualifier folder counts, so a name defined in any of them is
     * registered.
     */
    static List<Path> layoutFiles(Path res) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(res)) return out;
        try (Stream<Path> s = Files.list(res)) {
            for (Path dir : s.filter(d -> d.getFileName().toString().startsWith("layout")).collect(Collectors.toList()))
                try (Stream<Path> f = Files.list(dir)) { f.filter(x -> x.toString().endsWith(".xml")).forEach(out::add); }
        }
        return out;
    }

    /**
     * Cuts the four characters of ".xml", leaving the resource name.
     */
    static String base(Path p) { String n = p.getFileName().toString(); return n.substring(0, n.length() - 4); }

    static void privatizeSupport(String[] aarDirs) throws Exception {
        Map<String, Set<Path>> owners = new HashMap<>(); // layout name -> AARs defining it
        List<Path> support = new ArrayList<>();
        for (String s : aarDirs) {
            Path aar = Paths.get(s);
            // Every AAR's layouts are registered, so owners.get below is never null for a support
            // layout.
            for (Path l : layoutFiles(aar.resolve("res"))) owners.computeIfAbsent(base(l), k -> new HashSet<>()).add(aar);
            if (isSupport(aarPackage(aar))) support.add(aar);
        }
        Set<String> priv = new TreeSet<>();
        // Repeats until a pass adds nothing, because making one layout private can make a layout
        // that includes it eligible; for example, if bar names an android.support. class and foo
        // only includes @layout/bar", bar is added in one pass and foo at the latest in the next.
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Path aar : support)
                for (Path l : layoutFiles(aar.resolve("res"))) {
                    String name = base(l);
                    // A layout is a candidate only when at least two AARs define its name.
                    if (priv.contains(name) || owners.get(name).size() < 2) continue;
                    String text = Files.readString(l);
                    boolean names = text.contains("android.support.")
                            || priv.stream().anyMatch(p -> text.contains("@layout/" + p + "\""));
                    if (names) { priv.add(name); grew = true; }
                }
        }
        Pattern ref = Pattern.compile("@layout/([A-Za-z0-9_]+)\\b");
        for (Path aar : support)
            for (Path l : layoutFiles(aar.resolve("res"))) {
                String name = base(l);
                String text = Files.readString(l);
                // Every reference to a private layout inside a support layout is redirected to its
                // __support copy.
                String out = ref.matcher(text).replaceAll(mr -> priv.contains(mr.group(1)) ? "@layout/" + mr.group(1) + "__support" : mr.group(0));
                // A private layout's own file is left as it is and the rewritten text goes beside
                // it as name__support.xml; other layouts are rewritten in place only when a
                // reference changed.
                if (priv.contains(name)) {
                    Files.writeString(l.resolveSibling(name + "__support.xml"), out);
                } else if (!out.equals(text)) Files.writeString(l, out);
            }
        System.out.println("privatize-support: " + priv.size() + " layouts copied");
        // Styles come after layouts because they are matched against the final set of private
        // layouts.
        privatizeStyles(support, priv);
    }

    /**
     * Direct child elements only, so items of nested elements are not picked up.
     */
    static List<Element> children(Element e, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) out.add((Element) n);
        return out;
    }

    static String parentOf(Element style) {
        String name = style.getAttribute("name");
        if (style.hasAttribute("parent")) return style.getAttribute("parent").replaceFirst("^@style/", "");
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : "";
    }

    /** Styles that name a private layout, or inherit such a style, get a private copy; each theme attr that names
     *  one gets a private attr A__support beside it, which gen-r gives to the support packages as their attr A. */
    static void privatizeStyles(List<Path> support, Set<String> priv) throws Exception {
        // Parsed once and held, since both passes edit these documents and all of them are written
        // back at the end.
        Map<Path, Document> docs = new LinkedHashMap<>();
        for (Path aar : support) for (Path f : valuesFiles(aar.resolve("res"))) docs.put(f, parse(f));
        Set<String> copied = new HashSet<>();
        // Same fixpoint as for layouts: a style is copied once its parent is copied or one of its
        // items names a private layout, so styles inheriting from a copied style follow over later
        // passes.
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Document d : docs.values())
                for (Element s : children(d.getDocumentElement(), "style")) {
                    if (copied.contains(s.getAttribute("name"))) continue;
                    // The item value is trimmed and stripped of @layout/, so @layout/foo matches
                    // the private layout foo.
                    boolean names = copied.contains(parentOf(s)) || children(s, "item").stream()
                            .anyMatch(i -> priv.contains(i.getTextContent().trim().replaceFirst("^@layout/", "")));
                    if (names) { copied.add(s.getAttribute("name")); grew = true; }
                }
        }
        Set<String> attrs = new TreeSet<>();
        for (var e : docs.entrySet()) {
            Element root = e.getValue().getDocumentElement();
            for (Element s : children(root, "style")) {
                for (Element i : children(s, "item")) {
                    String a = i.getAttribute("name"), v = i.getTextContent().trim();
                    // Only unprefixed attrs whose value is @style/ of a copied style qualify;
                    // substring(7) drops the seven characters of "@style/".
                    if (a.contains(":") || !v.startsWith("@style/") || !copied.contains(v.substring(7))) continue;
                    // The clone keeps the item's other attributes and is inserted right after it,
                    // so A, still pointing to the original style, and A__support, pointing to the
                    // copy, sit side by side.
                    Element p = (Element) i.cloneNode(true);
                    p.setAttribute("name", a + "__support");
                    p.setTextContent(v + "__support");
                    s.insertBefore(p, i.getNextSibling());
                    attrs.add(a);
                }
                // The new items are inserted before the style is cloned, so a copied theme carries
                // them too.
                if (!copied.contains(s.getAttribute("name"))) continue;
                Element c = (Element) s.cloneNode(true);
                String parent = parentOf(s);
                c.setAttribute("name", s.getAttribute("name") + "__support");
                // The parent is always set explicitly, so the copy's inheritance does not depend
                // on its new name, and it names the parent's copy when that parent was copied as
                // well.
                if (!parent.isEmpty()) c.setAttribute("parent", copied.contains(parent) ? parent + "__support" : parent);
                // Only the copy's layout references are redirected; the original style keeps
                // pointing at the shared layouts.
                for (Element i : children(c, "item"))
                    if (priv.contains(i.getTextContent().trim().replaceFirst("^@layout/", ""))) i.setTextContent(i.getTextContent().trim() + "__support");
                // The child list was taken before this insertion, so the copy is not visited again
                // in this loop.
                root.insertBefore(c, s.getNextSibling());
            }
        }
        // The new attr declarations go into the first parsed file of an unqualified values folder;
        // the lookup runs only when some attr was privatized.
        var values = attrs.isEmpty() ? null : docs.entrySet().stream().filter(e -> e.getKey().getParent().getFileName().toString().equals("values")).findFirst().get();
        for (String a : attrs) {
            Element decl = values.getValue().createElement("attr");
            decl.setAttribute("name", a + "__support");
            // Declared as references because their values are @style/ links.
            decl.setAttribute("format", "reference");
            values.getValue().getDocumentElement().appendChild(decl);
        }
        // Every parsed file is written back, changed or not.
        for (var e : docs.entrySet()) write(e.getValue(), e.getKey());
        System.out.println("privatize-support: " + copied.size() + " styles copied, private attrs " + attrs);
    }

    // ---- committed R classes
    record Field(String type, String name, long id) {}

    static String rPackage(Path rJava) throws IOException {
        Matcher m = Pattern.compile("(?m)^package\\s+([\\w.]+)\\s*;").matcher(Files.readString(rJava));
        return m.find() ? m.group(1) : "";
    }

    /**
     * A static nested class line sets the current resource type, and each int field with a decimal
     * or hex literal after it becomes a Field of that type. styleable is skipped because its int
     * fields are positions inside the int[] arrays, not ids; the int[] fields do not match the
     * pattern at all.
     */
    static List<Field> rFields(Path rJava) throws IOException {
        List<Field> out = new ArrayList<>();
        String type = null;
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern fld = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            if (c.find()) { type = c.group(1); continue; }
            Matcher f = fld.matcher(line);
            if (f.find() && type != null && !type.equals("styleable")) {
                String v = f.group(2);
                // Parsed as long, so an id with the top bit set, such as 0x80000000, stays
                // positive.
                out.add(new Field(type, f.group(1), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v)));
            }
        }
        return out;
    }

    /**
     * a[0] holds lines of the form pkg:type/name = value, a[1] is the output file and a[2] onward
     * are committed R.java files.
     */
    static void stableIds(String[] a) throws Exception {
        Map<String, String> byField = new HashMap<>(); // type/field_name -> pkg:type/real.name
        for (String line : Files.readAllLines(Paths.get(a[0]))) {
            String full = line.substring(0, line.indexOf(" = "));
            String tn = full.substring(full.indexOf(':') + 1);
            String type = tn.substring(0, tn.indexOf('/')), name = tn.substring(tn.indexOf('/') + 1);
            // The key spells the name as an R field does, with '.', ':' and '-' turned into '_',
            // so com.x:style/Theme.App is found under style/Theme_App; when two lines give the
            // same key the later one wins.
            byField.put(type + "/" + name.replaceAll("[.:-]", "_"), full);
        }
        List<String> out = new ArrayList<>();
        int missing = 0;
        for (int i = 2; i < a.length; i++)
            for (Field f : rFields(Paths.get(a[i]))) {
                String full = byField.get(f.type + "/" + f.name);
                // Fields with no matching resource are counted and left out of the output.
                if (full == null) { missing++; continue; }
                // Pairs the full resource name with the committed id in eight hex digits, e.g.
                // com.x:style/Theme.App = 0x7f0e0001.
                out.add(String.format("%s = 0x%08x", full, f.id));
            }
        Files.write(Paths.get(a[1]), out);
        System.out.println("stable-ids: " + out.size() + " fixed ids, " + missing + " fields with no resource");
    }

    static Map<String, String> readRTxt(Path p) throws IOException {
        Map<String, String> out = new LinkedHashMap<>(); // "int type name" or "int[] styleable name" -> value
        for (String line : Files.readAllLines(p)) {
            // At most four parts keep an int[] value such as { 0x7f010001, 0x7f010002 } whole in
            // the last part; lines with fewer parts are skipped.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) out.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
        }
        return out;
    }

    /**
     * Long.decode reads both 0x... and decimal values. Fields absent from R.txt are not checked,
     * and every mismatch is printed before the process exits with status 1.
     */
    static void checkIds(String[] a) throws Exception {
        Map<String, String> r = readRTxt(Paths.get(a[0]));
        List<String> bad = new ArrayList<>();
        for (int i = 1; i < a.length; i++)
            for (Field f : rFields(Paths.get(a[i]))) {
                String v = r.get("int " + f.type + " " + f.name);
                if (v != null && Long.decode(v) != f.id) bad.add(f.type + "/" + f.name + " " + v + " != " + f.id);
            }
        if (!bad.isEmpty()) { bad.forEach(System.err::println); System.exit(1); }
    }

    // ---- gen-r
    static void genR(String[] a) throws Exception {
        // a[0] is the app's R.txt, a[1] the output source root, a[2] one space-separated string of
        // packages, then committed R.java files up to "--", whose packages get no generated class,
        // then AAR folders.
        Map<String, String> app = readRTxt(Paths.get(a[0]));
        Path out = Paths.get(a[1]);
        Set<String> skip = new HashSet<>();
        int i = 3;
        for (; i < a.length && !a[i].equals("--"); i++) skip.add(rPackage(Paths.get(a[i])));
        Map<String, Set<String>> names = new TreeMap<>(); // package -> R.txt keys
        // The i++ steps over the "--" separator itself.
        for (i++; i < a.length; i++) {
            Path aar = Paths.get(a[i]);
            String pkg = aarPackage(aar);
            Path rtxt = aar.resolve("R.txt");
            // No class comes from an AAR with no package, with a committed R class, or with a
            // missing or empty R.txt; two AARs of one package share one key set.
            if (pkg.isEmpty() || skip.contains(pkg) || !Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            Set<String> keys = names.computeIfAbsent(pkg, k -> new LinkedHashSet<>());
            boolean support = isSupport(pkg);
            // In a support package, a key whose __support copy exists in the app's R.txt is
            // swapped for it. Example: int layout foo becomes int layout foo__support once
            // privatize-support has made foo private.
            for (String k : readRTxt(rtxt).keySet()) keys.add(support && app.containsKey(k + "__support") ? k + "__support" : k);
        }
        // Packages named in a[2] get every key of the app's R.txt, replacing any set built from an
        // AAR of the same package.
        for (String pkg : a[2].trim().isEmpty() ? new String[0] : a[2].trim().split("\\s+")) names.put(pkg, app.keySet());
        for (var e : names.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String k : e.getValue()) {
                String[] p = k.split(" ");
                String v = app.get(k);
                String field = p[2];
                if (field.endsWith("__support")) {
                    // The nine-character __support suffix is cut off, so a support package sees
                    // the private copy's id under the original field name.
                    if (!isSupport(e.getKey())) continue; // the support libraries' private copies
                    field = field.substring(0, field.length() - 9);
                }
                // Keys that the app's R.txt does not define produce no field.
                if (v == null) continue;
                StringBuilder sb = types.computeIfAbsent(p[1], t -> new StringBuilder());
                // An int[] value is copied as written, braces included, which Java accepts as an
                // array initializer in the declaration.
                if (p[0].equals("int[]")) sb.append("    public static final int[] ").append(field).append(" = ").append(v).append(";\n");
                else sb.append("    public static final int ").append(field).append(" = ").append(v).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            // The TreeMap emits type classes in sorted order, while fields keep the order of the
            // key set.
            for (var t : types.entrySet()) src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            src.append("}\n");
            // The package becomes a folder path, so com.x.y goes to OUT/com/x/y/R.java.
            Path f = out.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, src.toString());
        }
        System.out.println("gen-r: " + names.size() + " R classes");
    }
}
