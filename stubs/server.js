// Stand-in for the servers that the app and its chat SDK call, all on one HTTPS port (443, or PORT),
// told apart by the Host header: news.example (the WordPress REST API under /wp-json/wp/v2/, posts and
// media from news.json), chatsdk.example (accounts), chat-backend.example (public settings from
// properties.json, room head counts and the chat socket at /wss) and chat-service.example (avatars,
// profile pictures and chat media). Accounts, rooms and uploads live in memory.
// Usage: node server.js KEY.pem CERT.pem
'use strict';
const https = require('https');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const busboy = require('busboy');
const { WebSocketServer } = require('ws');

const news = JSON.parse(fs.readFileSync(path.join(__dirname, 'news.json'), 'utf8'));
const properties = JSON.parse(fs.readFileSync(path.join(__dirname, 'properties.json'), 'utf8'));
const images = path.join(__dirname, 'images');
const types = { '.png': 'image/png', '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.gif': 'image/gif', '.webp': 'image/webp' };

function send(res, status, body, type) {
  const data = Buffer.isBuffer(body) ? body : Buffer.from(typeof body === 'string' ? body : JSON.stringify(body));
  res.writeHead(status, { 'Content-Type': type || (typeof body === 'string' ? 'text/plain' : 'application/json'), 'Content-Length': data.length });
  res.end(data);
}

// An image that ships in images/, or false.
function shipped(name) {
  const file = path.join(images, name);
  return fs.existsSync(file) && fs.readFileSync(file);
}

function sendImage(res, name, data) {
  if (!data) return send(res, 404, 'not found');
  send(res, 200, data, types[path.extname(name).toLowerCase()] || 'application/octet-stream');
}

function readJSON(req) {
  return new Promise((resolve) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => {
      try { resolve(JSON.parse(Buffer.concat(chunks).toString('utf8'))); } catch (e) { resolve(null); }
    });
  });
}

// Keeps the multipart part "file" under a new name with the sent file's extension; resolves to that name.
const uploads = new Map();
function readUpload(req) {
  return new Promise((resolve) => {
    let name = null;
    const bb = busboy({ headers: req.headers });
    bb.on('file', (field, stream, info) => {
      const chunks = [];
      stream.on('data', (c) => chunks.push(c));
      stream.on('end', () => {
        if (field !== 'file') return;
        name = crypto.randomUUID() + (path.extname(info.filename || '').toLowerCase() || '.jpg');
        uploads.set(name, Buffer.concat(chunks));
      });
    });
    bb.on('close', () => resolve(name));
    bb.on('error', () => resolve(null));
    req.pipe(bb);
  });
}

// news.example
function newsRoute(req, res, url) {
  const p = url.pathname;
  const q = url.searchParams;
  if (p === '/wp-json/wp/v2/posts') {
    const ids = (key) => (q.has(key) ? q.get(key).split(',').map(Number) : null);
    const categories = ids('categories');
    const tags = ids('tags');
    const search = (q.get('search') || '').toLowerCase();
    const list = news.posts.filter((post) =>
      (!categories || post.categories.some((c) => categories.includes(c))) &&
      (!tags || post.tags.some((t) => tags.includes(t))) &&
      (!q.has('slug') || post.slug === q.get('slug')) &&
      (!search || [post.title, post.excerpt, post.content].some((f) => f.rendered.toLowerCase().includes(search))));
    list.sort((a, b) => b.date_gmt.localeCompare(a.date_gmt));
    const page = Number(q.get('page') || 1);
    const perPage = Number(q.get('per_page') || 10);
    const pages = Math.ceil(list.length / perPage);
    if (page < 1 || (page > 1 && page > pages)) {
      return send(res, 400, { code: 'rest_post_invalid_page_number', message: 'The page number requested is larger than the number of pages available.' });
    }
    res.setHeader('X-WP-Total', list.length);
    res.setHeader('X-WP-TotalPages', pages);
    return send(res, 200, list.slice((page - 1) * perPage, page * perPage));
  }
  let m = p.match(/^\/wp-json\/wp\/v2\/(posts|media)\/(\d+)$/);
  if (m) {
    const item = news[m[1]].find((x) => x.id === Number(m[2]));
    return item ? send(res, 200, item) : send(res, 404, { code: 'rest_post_invalid_id', message: 'Invalid ID.' });
  }
  m = p.match(/^\/wp-content\/uploads\/([\w.-]+)$/);
  if (m) return sendImage(res, m[1], shipped(m[1]));
  const post = news.posts.find((x) => new URL(x.link).pathname === p);
  if (post) return send(res, 200, `<html><body><h1>${post.title.rendered}</h1>${post.content.rendered}</body></html>`, 'text/html');
  send(res, 404, 'not found');
}

// chatsdk.example: accounts. A JWT names a session; the refresh token stays valid and also opens the chat socket.
const users = [];
const jwts = new Map();
const refreshTokens = new Map();

function tokens(user, rt) {
  const Token = crypto.randomUUID();
  const RT = rt || crypto.randomUUID();
  jwts.set(Token, user);
  refreshTokens.set(RT, user);
  return { Token, RT, EmailConfirmed: false };
}

function bearer(req) {
  return jwts.get((req.headers.authorization || '').replace(/^Bearer /, ''));
}

function pictureURL(user) {
  return user.PrimaryImageURI ? 'https://chat-service.example/api/auth/profilepicture/' + user.PrimaryImageURI : '';
}

async function authRoute(req, res, url) {
  const route = url.pathname.replace('/api/auth/', '');
  if (req.method === 'GET' && route === 'CanUserSignUp') {
    const email = (url.searchParams.get('email') || '').toLowerCase();
    return send(res, 200, String(!users.some((u) => u.Email.toLowerCase() === email)));
  }
  if (req.method === 'GET' && route === 'WhoAmI') {
    const u = bearer(req);
    if (!u) return send(res, 401, 'unauthorised');
    const { Password, ...user } = u;
    return send(res, 200, { ...user, PrimaryImageURL: pictureURL(u) });
  }
  if (req.method === 'POST' && route === 'UpdateProfilePicture') {
    const u = bearer(req);
    if (!u) return send(res, 401, 'unauthorised');
    const name = await readUpload(req);
    if (!name) return send(res, 400, 'no file');
    u.PrimaryImageURI = name;
    return send(res, 200, name);
  }
  if (req.method !== 'POST') return send(res, 404, 'not found');
  const body = (await readJSON(req)) || {};
  const same = (a, b) => String(a || '').toLowerCase() === String(b || '').toLowerCase();
  if (route === 'Register') {
    if (!body.Email || !body.Password || !body.UserName || !body.DisplayName) return send(res, 400, 'missing fields');
    if (users.some((u) => same(u.Email, body.Email))) return send(res, 409, 'email already registered');
    const user = {
      UserID: crypto.randomUUID(), Firstname: '', Lastname: '', UserName: body.UserName,
      UserNum: users.filter((u) => same(u.UserName, body.UserName)).length + 1,
      DisplayName: body.DisplayName, PrimaryImageURI: '', Email: body.Email, Password: body.Password,
    };
    users.push(user);
    return send(res, 200, tokens(user));
  }
  if (route === 'login') {
    const user = users.find((u) => same(u.Email, body.Email) && u.Password === body.Password);
    return user ? send(res, 200, tokens(user)) : send(res, 401, 'wrong email or password');
  }
  if (route === 'LoginWithUsername') {
    const user = users.find((u) => same(u.UserName, body.UserName) && u.UserNum === body.UserNum && u.Password === body.Password);
    return user ? send(res, 200, tokens(user)) : send(res, 401, 'wrong user name, number or password');
  }
  if (route === 'Refresh') {
    const user = refreshTokens.get(body.RTToken);
    return user ? send(res, 200, tokens(user, body.RTToken)) : send(res, 401, 'unknown refresh token');
  }
  if (route === 'UpdateUserInfo') {
    const u = bearer(req);
    if (!u) return send(res, 401, 'unauthorised');
    Object.assign(u, { DisplayName: body.DisplayName, Firstname: body.FirstName, Lastname: body.LastName });
    return send(res, 200, 'ok');
  }
  send(res, 404, 'not found');
}

// chat-backend.example: settings, head counts and the rooms of the socket.
const rooms = new Map();
function room(wp, entity) {
  const key = wp + '|' + entity;
  if (!rooms.has(key)) rooms.set(key, { messages: [], clients: new Set() });
  return rooms.get(key);
}

function backendRoute(req, res, url) {
  const q = url.searchParams;
  if (url.pathname === '/api/property/publicsettings') {
    const settings = properties[q.get('username')];
    return settings ? send(res, 200, settings) : send(res, 404, 'unknown web property');
  }
  if (url.pathname === '/api/chat/numberOfUsersForEntity') {
    return send(res, 200, String(room(q.get('wpName'), q.get('entity')).clients.size));
  }
  send(res, 404, 'not found');
}

// chat-service.example: avatars, profile pictures and chat media.
async function serviceRoute(req, res, url) {
  const p = url.pathname;
  if (req.method === 'POST' && (p === '/api/chat/media' || p === '/api/chat/media/')) {
    if (!bearer(req)) return send(res, 401, 'unauthorised');
    const name = await readUpload(req);
    return name ? send(res, 200, name) : send(res, 400, 'no file');
  }
  let m = p.match(/^\/(?:api\/chat\/media|api\/auth\/profilepicture)\/([\w.-]+)$/);
  if (m) return sendImage(res, m[1], uploads.get(m[1]));
  m = p.match(/^\/avatars\/([\w.-]+)$/);
  if (m) return sendImage(res, m[1], shipped(m[1]));
  send(res, 404, 'not found');
}

// A message as one recipient sees it: whether it is theirs, their emoji and their report.
function view(msg, ws) {
  const counts = new Map();
  for (const emoji of msg.emojis.values()) counts.set(emoji, (counts.get(emoji) || 0) + 1);
  return JSON.stringify({
    ...msg.fields,
    IsSelfMessage: msg.sender === ws.sender.key,
    SelfEmoji: msg.emojis.get(ws.sender.key) || '',
    SelfReportIfAny: msg.reports.has(ws.sender.key) ? msg.reports.get(ws.sender.key) : null,
    Emojis: [...counts].map(([emoji, count]) => ({ emoji, count })),
  });
}

function broadcast(chatRoom, msg) {
  for (const client of chatRoom.clients) client.send(view(msg, client));
}

function onFrame(chatRoom, settings, ws, text) {
  const key = ws.sender.key;
  const command = text.match(/^--(EMOJI|REPORT|DELETE)--([^|]*)\|?(.*)$/s);
  if (command) {
    const msg = chatRoom.messages.find((m) => m.fields.ID === command[2]);
    if (!msg) return;
    if (command[1] === 'EMOJI') {
      msg.emojis.set(key, command[3]);
      broadcast(chatRoom, msg);
    } else if (command[1] === 'REPORT') {
      msg.reports.set(key, Number(command[3]));
      ws.send(view(msg, ws));
    } else if (msg.sender === key) {
      Object.assign(msg.fields, { Message: '', MediaURI: '', HasMedia: false, AdminMessage: 'This message was deleted' });
      broadcast(chatRoom, msg);
    }
    return;
  }
  const id = text.slice(0, 36);
  if (!/^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$/i.test(id)) return;
  ws.send(JSON.stringify({ flag: '--ACK--', id }));
  const body = text.slice(36);
  const media = body.startsWith('__MEDIA__') ? body.slice('__MEDIA__'.length) : '';
  if (!ws.sender.user && !settings.AllowAnonChat) return;
  if (media && !(ws.sender.user && settings.AllowImageChat)) return;
  if (chatRoom.messages.some((m) => m.fields.ID === id) || !(media || body.trim())) return;
  const msg = {
    sender: key, emojis: new Map(), reports: new Map(),
    fields: {
      ID: id, Message: media ? '' : body, AdminMessage: '', UserName: ws.sender.UserName, UserNum: ws.sender.UserNum,
      DisplayName: ws.sender.DisplayName, ProfilePictureURI: ws.sender.user ? ws.sender.user.PrimaryImageURI : '',
      AvatarURI: ws.sender.user ? '' : 'anon.png', MediaURI: media, SentTime: Math.floor(Date.now() / 1000), HasMedia: !!media,
    },
  };
  chatRoom.messages.push(msg);
  broadcast(chatRoom, msg);
}

const [keyFile, certFile] = process.argv.slice(2);
const server = https.createServer({ key: fs.readFileSync(keyFile), cert: fs.readFileSync(certFile) }, (req, res) => {
  const host = (req.headers.host || '').split(':')[0];
  const url = new URL(req.url, 'https://' + host);
  const route = { 'news.example': newsRoute, 'chat-backend.example': backendRoute, 'chat-service.example': serviceRoute }[host]
    || (host === 'chatsdk.example' && url.pathname.startsWith('/api/auth/') ? authRoute : null);
  if (!route) return send(res, 404, 'not found');
  Promise.resolve(route(req, res, url)).catch((e) => send(res, 500, String(e)));
});

const wss = new WebSocketServer({ noServer: true });
server.on('upgrade', (req, socket, head) => {
  const url = new URL(req.url, 'https://' + (req.headers.host || '').split(':')[0]);
  const settings = properties[url.searchParams.get('wp')];
  const user = url.searchParams.has('token') ? refreshTokens.get(url.searchParams.get('token')) : null;
  if (url.hostname !== 'chat-backend.example' || url.pathname !== '/wss' || !settings || (url.searchParams.has('token') && !user)) {
    socket.destroy();
    return;
  }
  wss.handleUpgrade(req, socket, head, (ws) => {
    const name = url.searchParams.get('anonName') || 'Anon';
    ws.sender = user
      ? { user, key: 'user:' + user.UserID, UserName: user.UserName, UserNum: user.UserNum, DisplayName: user.DisplayName }
      : { user: null, key: 'anon:' + url.searchParams.get('anonID'), UserName: name, UserNum: 0, DisplayName: name };
    const chatRoom = room(url.searchParams.get('wp'), url.searchParams.get('entity'));
    chatRoom.clients.add(ws);
    for (const msg of chatRoom.messages) ws.send(view(msg, ws));
    ws.on('message', (data) => onFrame(chatRoom, settings, ws, data.toString('utf8')));
    ws.on('close', () => chatRoom.clients.delete(ws));
  });
});

server.listen(Number(process.env.PORT || 443), '127.0.0.1', () => console.log('stubs: listening'));
