package server;

/**
 * Part of the local server standing in for the pages the web shell shows: the web app at https://webapp.example
 * (a single-page app: every path answers its page, whose <app-root> the app checks after loading) and the licence
 * page https://content.example/st/<language>/eula.html for each language MainActivity can set.
 */
public class AreaWebShell implements LocalServer.Endpoints {

    static final String[] LANGUAGES = {"da", "de", "el", "en", "es", "fr", "it", "nl", "no", "pt", "ru", "fi", "sv",
            "vi", "tr", "th", "ja", "zh", "tc", "uk", "ko"};

    @Override
    public void register(LocalServer s) {
        s.host(h -> h.equals("webapp.example"), c -> c.html(200, "<html><head><title>Web app</title></head><body>"
                + "<app-root><main>" + AreaCore.attr(c.path()) + "</main></app-root></body></html>"));
        for (String lang : LANGUAGES) {
            s.get("/st/" + lang + "/eula.html", c -> c.html(200, "<html lang=\"" + lang + "\"><body><h1>License agreement ("
                    + lang + ")</h1><p>Read and agree to use the app.</p></body></html>"));
        }
    }
}
