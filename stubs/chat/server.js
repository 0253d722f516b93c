// Stand-in for the app's chat server (socket.io 1.x, which the app's socket.io-client 0.6.0 speaks).
// usage: node server.js <port>   (listens on 127.0.0.1; prints "LISTENING <port>" when ready)
// Events: "nickname" <id> registers the socket under that id; "message" {from, to, message} goes to the socket
// registered under "to" and back to the sender; "status" {from, to, message} goes to "to" only.
var http = require('http');
var server = http.createServer();
var io = require('socket.io')(server);

var users = {};

io.on('connection', function (socket) {
    socket.on('nickname', function (id) {
        socket.nickname = id;
        users[id] = socket;
    });

    socket.on('message', function (data) {
        var to = users[data.to];
        if (to && to !== socket) to.emit('message', data);
        socket.emit('message', data);
    });

    socket.on('status', function (data) {
        var to = users[data.to];
        if (to && to !== socket) to.emit('status', data);
    });

    socket.on('disconnect', function () {
        if (socket.nickname !== undefined && users[socket.nickname] === socket) delete users[socket.nickname];
    });
});

server.listen(parseInt(process.argv[2] || '8086', 10), '127.0.0.1', function () {
    console.log('LISTENING ' + server.address().port);
});
