// Creates a shortcut: arguments are the shortcut file, its icon and its target.
var args = WScript.Arguments;
var shortcut = new ActiveXObject("WScript.Shell").CreateShortcut(args(0));
shortcut.IconLocation = args(1);
shortcut.TargetPath = args(2);
shortcut.Save();
