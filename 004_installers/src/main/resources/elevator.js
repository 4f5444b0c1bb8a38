// Runs the rest of its command line with administrator rights: the first argument is the program,
// the others are handed to it.
var args = WScript.Arguments;
var params = [];
for (var i = 1; i < args.length; i++) {
    params.push('"' + args(i).replace(/"/g, '\\"') + '"');
}
new ActiveXObject("Shell.Application").ShellExecute(args(0), params.join(" "), "", "runas", 1);
