#!/usr/bin/env python3
# Lists the app's concrete Activity/Service/Receiver/Provider classes among the compiled classes.
import os, struct, sys
CL=sys.argv[1] if len(sys.argv)>1 else os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))))+'/target/classes'
ROOT=os.environ.get('ROOT',os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))))
SRCROOTS=[ROOT+'/target/src-included',ROOT+'/stubs/src']
def parse(path):
    d=open(path,'rb').read()
    if d[:4]!=b'\xca\xfe\xba\xbe': return None
    n=struct.unpack('>H',d[8:10])[0]; i=10; cp=[None]*n; k=1
    while k<n:
        t=d[i]
        if t==1:
            l=struct.unpack('>H',d[i+1:i+3])[0]; cp[k]=('u',d[i+3:i+3+l].decode('utf-8','replace')); i+=3+l
        elif t in (7,8,16,19,20): cp[k]=('c',struct.unpack('>H',d[i+1:i+3])[0]); i+=3
        elif t==15: i+=4
        elif t in (3,4,9,10,11,12,17,18): i+=5
        elif t in (5,6): i+=9; k+=1
        else: return None
        k+=1
    acc,this,sup=struct.unpack('>HHH',d[i:i+6])
    name=lambda x: cp[cp[x][1]][1] if x else None
    return name(this),name(sup),acc
sup={};acc={}
for dp,dn,fn in os.walk(CL):
    for f in fn:
        if f.endswith('.class'):
            r=parse(os.path.join(dp,f))
            if r: sup[r[0]]=r[1]; acc[r[0]]=r[2]
# own classes: those with a source file in the included tree or stubs
own=set()
for root in SRCROOTS:
    for dp,dn,fn in os.walk(root):
        for f in fn:
            if f.endswith(('.java','.kt')):
                own.add(os.path.relpath(dp,root))
BASES={'android/app/Activity':'activity','android/app/Service':'service','android/content/BroadcastReceiver':'receiver','android/content/ContentProvider':'provider'}
def kind(c):
    seen=0
    while c and seen<40:
        if c in BASES: return BASES[c]
        c=sup.get(c); seen+=1
    return None
for c in sorted(sup):
    if '$' in c and not c.split('$')[-1][:1].isupper(): continue
    pkgdir=c.rsplit('/',1)[0]
    if pkgdir not in own: continue
    if acc[c] & 0x0400 or acc[c] & 0x0200: continue
    k=kind(c)
    if k: print(k, c.replace('/','.').replace('$','$'))
